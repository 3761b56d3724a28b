package cn.selnorex.messagepushnew.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class CallLogUtils {

    /**
     * @param isNew value of the call log's NEW column to match (1 = not yet seen by the user)
     * @return number of missed calls with that NEW value; 0 when the call log cannot be read
     */
    public static int getMissedCallCount(Context context, int isNew) {
        String[] projection = {CallLog.Calls._ID};
        String selection = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";
        String[] args = {String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(isNew)};
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, args, null)) {
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (SecurityException e) {
            // No call log permission: no missed calls.
        }
        return 0;
    }
}
