package cn.selnorex.messagepushnew.impl.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the SMS provider and turns each inbox row newer than the last one seen into a task.
 * Rows already in the inbox at setup are not pushed.
 */
public class SmsManager extends MessagePushTaskCreator<SmsPushTask> {

    private static final String[] PROJECTION = {Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE};

    private Context mContext;
    private ContentObserver mObserver;
    /**
     * _id of the newest inbox row seen; -1 while the inbox could not be read yet.
     */
    private long mLastId = -1;

    public SmsManager(Context context) {
        this.mContext = context;
    }

    public void setup() {
        mLastId = readNewestId();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onSmsChanged();
            }
        };
        mContext.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mObserver);
    }

    public void release() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void onSmsChanged() {
        // Without a readable inbox at setup there is nothing to compare with: the first readable
        // state becomes the starting point.
        if (mLastId < 0) {
            mLastId = readNewestId();
            return;
        }
        List<SmsPushTask> tasks = new ArrayList<>();
        String selection = Telephony.Sms._ID + " > ?";
        String[] args = {String.valueOf(mLastId)};
        try (Cursor cursor = mContext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, PROJECTION, selection, args, Telephony.Sms._ID + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                mLastId = Math.max(mLastId, cursor.getLong(0));
                tasks.add(new SmsPushTask(cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
        } catch (SecurityException e) {
            return;
        }
        // Oldest first, so the device receives them in arrival order.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            notifyMessagePushTaskAdd(tasks.get(i));
        }
    }

    private long readNewestId() {
        String[] projection = {Telephony.Sms._ID};
        try (Cursor cursor = mContext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, projection, null, null, Telephony.Sms._ID + " DESC")) {
            if (cursor == null) {
                return -1;
            }
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SecurityException e) {
            return -1;
        }
    }
}
