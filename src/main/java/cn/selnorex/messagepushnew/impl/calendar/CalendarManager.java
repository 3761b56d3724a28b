/*
 * Turns changes in the system calendar provider into push tasks. setup registers a content
 * observer on the main looper, and each change notice passes a new task with no data to
 * notifyMessagePushTaskAdd.
 */
package cn.selnorex.messagepushnew.impl.calendar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

/**
 * Emits a bare task whenever the system calendar content changes.
 */
public class CalendarManager extends MessagePushTaskCreator<MessagePushTask> {

    private Context mContext;
    private ContentObserver mObserver;

    public CalendarManager(Context context) {
        this.mContext = context;
    }

    /**
     * Registers the observer once READ_CALENDAR is granted; may be called again, e.g. after the
     * permission arrives.
     */
    public void setup() {
        // An observer that is already set means registration has happened, so repeated calls do
        // not register twice.
        if (mObserver != null) {
            return;
        }
        // Without the permission nothing is registered and mObserver stays null, so a later call
        // can try again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                notifyMessagePushTaskAdd(new MessagePushTask());
            }
        };
        // true also watches descendant URIs, so changes under any calendar table are reported.
        mContext.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, mObserver);
    }
}
