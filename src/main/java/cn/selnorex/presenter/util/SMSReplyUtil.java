package cn.selnorex.presenter.util;

import android.text.TextUtils;

import cn.selnorex.architecture.impl.utils.CRCUtil;
import cn.selnorex.presenter.implement.PSP;

/**
 * The reply texts the watch picks by slot: slot index is the text stored under
 * "customize_reply" + index, and crc is the low byte of its CRC-16, so a text changed since the
 * watch learnt it is not sent.
 */
public class SMSReplyUtil {

    /**
     * The text for an SMS reply; "" when the slot is empty or its CRC differs.
     */
    public static String smsCodeToContent(int index, byte crc) {
        return getString(index, crc);
    }

    /**
     * The text for a reply of any type; "" when the slot is empty or its CRC differs.
     */
    public static String getString(int index, byte crc) {
        String text = (String) PSP.INSTANCE.getSPValue("customize_reply" + index, 1);
        if (TextUtils.isEmpty(text) || (byte) CRCUtil.stringToCRC16(text) != crc) {
            return "";
        }
        return text;
    }
}
