package cn.selnorex.messagepushnew.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

public class SmsUtils {

    /**
     * @return number of unread inbox messages; 0 when the inbox cannot be read
     */
    public static int getUnReadMessageCount(Context context) {
        String[] projection = {Telephony.Sms._ID};
        String selection = Telephony.Sms.READ + " = ?";
        String[] args = {"0"};
        try (Cursor cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, projection, selection, args, null)) {
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (SecurityException e) {
            // No SMS permission: nothing unread.
        }
        return 0;
    }
}
