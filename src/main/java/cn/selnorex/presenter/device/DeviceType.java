/*
 * Lists the device type strings of supported watches and maps them to firmware-name details.
 * getOTAPrefixByDeviceType turns a type into the tag used in firmware file names, falling back to
 * the type itself, and isContainsBuildVersion answers true for a fixed set of seven types. Both
 * return an empty or false result for null or empty input.
 */
package cn.selnorex.presenter.device;

import android.text.TextUtils;

public class DeviceType {
    public static final String W007C    = "W007C";
    public static final String W007D    = "W007D";
    public static final String W007G    = "W007G";
    public static final String W007GA   = "W007GA";
    public static final String W007H    = "W007H";
    public static final String W007HA   = "W007HA";
    public static final String W007K    = "W007K";
    public static final String W007I    = "W007I";

    public static final String L11      = "L11";
    public static final String X11      = "X11";
    public static final String X23P     = "X23P";
    public static final String S23      = "S23";

    public static final String P01A     = "P01A";
    public static final String P01B     = "P01B";
    public static final String P01ATW   = "P01ATW";
    public static final String P01ABZ   = "P01ABZ";
    public static final String P01AZL   = "P01AZL";
    public static final String P02A     = "P02A";
    public static final String P03A_ITING = "P03A_ITING";


    /**
     * The value differs from the constant name: W007CTM holds "TM_W007C", and the switches compare
     * against that value.
     */
    public static final String W007CTM  = "TM_W007C";

    public static final String W007GT   = "W007GT";
    public static final String W007HT   = "W007HT";

    public static final String W007GTW  = "W007GTW";

    public static final String WBT21_A  = "WBT21-A";

    public static final String WNB11_A  = "WNB11-A";
    public static final String L42A     = "L42A";
    public static final String L42APLUS = "42AP";                   //L42A Plus
    public static final String L42B     = "L42B";
    public static final String L42C     = "L42C";
    public static final String L53C     = "L53C";

    public static final String X3056    = "X3056";

    public static final  String L38U      = "L38U";
    public static final String L38I       = "L38I_OEM1_Portronics";
    public static final String L38I_3PLUS = "L38I_3Plus";

    public static final String L28U     = "L28U";

    public static final String L28T      = "L28T";

    public static final String LeMovt_W1 = "LeMovt_W1";

    /**
     * Example traces: "P01ABZ" and "W007GTW" give "P01A", "L42B" gives "42#", "L38I_3Plus" gives
     * "38I", "L11" gives "", and an unlisted "X11" comes back as "X11".
     */
    public static String getOTAPrefixByDeviceType(String deviceType) {
        String prefix = "";                        //固件名字中的固件标识
        if (TextUtils.isEmpty(deviceType)) {
            return prefix;
        } else {
            // A switch on a String compares with equals, so matching is case-sensitive: "l42a"
            // falls to the default and is returned unchanged.
            switch (deviceType) {
                case W007GTW: {
                    prefix = "P01A";
                }
                break;
                case P01ATW://P01ATW的标识
                case P01ABZ://P01ABZ的标识
                case P01AZL://P01AZL的标识
                {
                    prefix = "P01A";
                }
                break;
                case W007CTM: {
                    prefix = "TM_W007C";
                }
                break;
                case L42A:
                case L42B:
                case L42C: {
                    prefix = "42#";
                }
                break;
                case WBT21_A: {
                    prefix = "WBT21-A#";
                }
                break;
                case L38I: {
                    prefix = "L38OTA";
                }
                break;
                case L38I_3PLUS: {
                    prefix = "38I";
                }
                break;
                case L38U: {
                    prefix = "38U#";
                }
                break;
                case L28U: {
                    prefix = "28U";
                }
                break;
                // These types get an empty prefix, unlike the default, which would return the type
                // name; callers cannot tell this result from the one for empty input.
                case L28T:
                case L11: {
                    prefix = "";
                }
                break;
                case L53C: {
                    prefix = "LBT";
                }
                break;
                // Covers every type without a case, including P01A and W007G, which therefore
                // return themselves.
                default: {
                    //默认==设备标识不变
                    prefix = deviceType;
                }
                break;
            }
            return prefix;
        }
    }

    /**
     * Returns a boxed Boolean that is never null. True only for P01ATW, P01AZL, W007GT, W007HT,
     * W007GTW, WBT21_A ("WBT21-A") and X3056; for example "P01ABZ" gives false even though it
     * shares the "P01A" prefix with P01ATW.
     */
    public static Boolean isContainsBuildVersion(String deviceType){
        if(TextUtils.isEmpty(deviceType)){
            return false;
        } else {
            switch (deviceType){
                case P01ATW:
                case P01AZL:
                case W007GT:
                case W007HT:
                case W007GTW:
                case WBT21_A:
                case X3056:{
                    return true;
                }
                default:{
                    return false;
                }
            }
        }
    }
}
