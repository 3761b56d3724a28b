package cn.selnorex.presenter.util;

/**
 * The presenter's name for {@link cn.selnorex.architecture.impl.utils.CRCUtil}.
 */
public class CRCUtil {

    /**
     * CRC-16/MODBUS of the text's UTF-8 bytes, 0 to 0xFFFF, as the watch computes it.
     */
    public static int stringToCRC16(String text) {
        return cn.selnorex.architecture.impl.utils.CRCUtil.stringToCRC16(text);
    }
}
