/*
 * Stand-in for Android's hidden com.android.internal.telephony.ITelephony, for compiling only:
 * the android-all jar's copy lacks endCall(), which AppCallManager calls below Android P.
 * Only the members the app calls.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            throw new UnsupportedOperationException("ITelephony is not available");
        }
    }
}
