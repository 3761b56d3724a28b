/*
 * Maps Bluetooth advertised names to internal device type keys, and type keys to cached device
 * objects. A scanned name goes through getDeviceTypeByBleName, which tests name prefixes in a
 * fixed order, and the resulting key goes to getDevice, which creates one device object per key
 * and reuses it afterwards. CurrentDeviceType compares the stored key of the bound watch against
 * the same constants. The cache is a lazily created static map shared by every caller.
 */
package cn.selnorex.iting.service;

import android.text.TextUtils;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.device.L42ADevice;
import cn.selnorex.iting.device.LeMovtP01ADevice;
import cn.selnorex.iting.device.LeMovtP03ADevice;
import cn.selnorex.iting.device.LeMovtP03BDevice;
import cn.selnorex.iting.device.S11Device;
import cn.selnorex.iting.device.S21Device;
import cn.selnorex.iting.device.S22Device;
import cn.selnorex.iting.device.T11Device;
import cn.selnorex.iting.device.W007GADevice;
import cn.selnorex.iting.device.X11Device;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WatchDeviceFactory {

    private static final String TAG = "WatchDeviceFactory";

    /**
     * Created on the first getDevice call; it holds only keys that produced a device, so unknown
     * keys are never stored.
     */
    private static Map<String, IWatchDevice> sDeviceMap;

    public interface DeviceType {
        String LEMOVT_P01A = "P01A_LEMOVT";
        String LEMOVT_P03A = "P03A_LEMOVT";
        String LEMOVT_P03B = "P03B_FESTINA";
        String L42A = "42AP";
        String X11 = "X11";
        String S21 = "S21";
        String LeMovt_W1 = "LeMovt_W1";
        String S11 = "S11";
        String S22 = "S22";
        String T11 = "T11";
    }

    /**
     * Entries are prefixes, not full names: a name matches when it starts with any of them.
     */
    public interface BleNamePrex {
        String[] LEMOVT_P03A_BLENAMES = new String[]{"P3","LeMovt"};
        String[] LEMOVT_P03B_BLENAMES = new String[]{"Festina"};
        String[] L42A_BLENAMES = new String[]{"Vibe+", "WLD3"};
        String[] X11_BLENAMES = new String[]{"YoWatch"};
        String[] S21_BLENAMES = new String[]{"S21"};
        String[] W0007GA_BLENAMES = new String[]{"Fusion"};
        String[] LEMOVT_P01A_BLENAMES = new String[]{"LeMovt P1"};
        String[] S11_BLENAMES = new String[]{"S11"};
        String[] S22_BLENAMES = new String[]{"S22"};
        String[] T11_BLENAMES = new String[]{"T11"};
    }

    /**
     * Returns the cached object when present, otherwise builds one for a known key and stores it.
     * A null or unrecognised key returns null on every call and repeats all the comparisons each
     * time.
     */
    public static IWatchDevice getDevice(String deviceType) {
        if (sDeviceMap == null) {
            sDeviceMap = new HashMap<>();
        }
        IWatchDevice iWatchDevice = sDeviceMap.get(deviceType);
        if (iWatchDevice == null) {
            if (DeviceType.LEMOVT_P03A.equals(deviceType)) {
                iWatchDevice = new LeMovtP03ADevice();
            } else if (DeviceType.LEMOVT_P03B.equals(deviceType)) {
                iWatchDevice = new LeMovtP03BDevice();
            } else if (DeviceType.X11.equals(deviceType)) {
                iWatchDevice = new X11Device();
            } else if (DeviceType.T11.equals(deviceType)) {
                iWatchDevice = new T11Device();
            } else if (DeviceType.L42A.equals(deviceType)) {
                iWatchDevice = new L42ADevice();
            } else if (DeviceType.S21.equals(deviceType)) {
                iWatchDevice = new S21Device();
            } else if (DeviceType.LEMOVT_P01A.equals(deviceType)) {
                iWatchDevice = new LeMovtP01ADevice();
            } else if (DeviceType.LeMovt_W1.equals(deviceType)) {
                // The LeMovt_W1 key is served by W007GADevice.
                iWatchDevice = new W007GADevice();
            } else if (DeviceType.S11.equals(deviceType)) {
                iWatchDevice = new S11Device();
            } else if (DeviceType.S22.equals(deviceType)) {
                iWatchDevice = new S22Device();
            }
            if (iWatchDevice != null) {
                sDeviceMap.put(deviceType, iWatchDevice);
            }
        }
        return iWatchDevice;
    }

    public static String getDeviceTypeByBleName(String bleName) {
        // Order matters because prefixes overlap: "LeMovt P1-A" also starts with "LeMovt", a P03A
        // prefix, so checking P01A first is what sends it to LEMOVT_P01A. The first match wins,
        // and "" is returned when none match.
        if (isFindDevice(BleNamePrex.LEMOVT_P01A_BLENAMES, bleName)) {
            return DeviceType.LEMOVT_P01A;
        }else if (isFindDevice(BleNamePrex.LEMOVT_P03A_BLENAMES, bleName)) {
            return DeviceType.LEMOVT_P03A;
        } else if (isFindDevice(BleNamePrex.LEMOVT_P03B_BLENAMES, bleName)) {
            return DeviceType.LEMOVT_P03B;
        } else if (isFindDevice(BleNamePrex.L42A_BLENAMES, bleName)) {
            return DeviceType.L42A;
        } else if (isFindDevice(BleNamePrex.X11_BLENAMES, bleName)) {
            return DeviceType.X11;
        } else if (isFindDevice(BleNamePrex.S21_BLENAMES, bleName)) {
            return DeviceType.S21;
        } else if (isFindDevice(BleNamePrex.W0007GA_BLENAMES, bleName)) {
            return DeviceType.LeMovt_W1;
        } else if (isFindDevice(BleNamePrex.S11_BLENAMES, bleName)) {
            return DeviceType.S11;
        } else if (isFindDevice(BleNamePrex.S22_BLENAMES, bleName)) {
            return DeviceType.S22;
        } else if (isFindDevice(BleNamePrex.T11_BLENAMES, bleName)) {
            return DeviceType.T11;
        }
        return "";
    }

    /**
     * bleName must not be null, since startsWith is called on it; an empty prefix array never
     * matches.
     */
    private static boolean isFindDevice(String[] prefixes, String bleName) {
        for (String prefix : prefixes) {
            if (bleName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the whole string for equality with the DeviceType key values, not with BLE
     * prefixes: "X11" returns true, while an advertised name such as "YoWatch" returns false. Null
     * or empty input returns false.
     */
    public static boolean isSupportDevice(String bleName){
        if (TextUtils.isEmpty(bleName)){
            return false;
        }

        // Interface fields are implicitly public static final, so field.get(null) reads each
        // constant without an instance; a field that cannot be read is logged and skipped.
        Field[] deviceTypes = DeviceType.class.getDeclaredFields();
        for (Field field : deviceTypes) {
            field.setAccessible(true);
            try {
                String supportDevice = (String) field.get(null);
                if (bleName.equals(supportDevice)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each check reads the stored bound device type on every call, so results follow the latest
     * binding.
     */
    public static class CurrentDeviceType {
        public static boolean isP03() {
            return DeviceType.LEMOVT_P03A.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isP03B() {
            return DeviceType.LEMOVT_P03B.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isP01A() { return DeviceType.LEMOVT_P01A.equals(SharedPreferenceService.getBindDeviceType()); }

        public static boolean isX11() {
            return DeviceType.X11.equals(SharedPreferenceService.getBindDeviceType());
        }
        public static boolean isL42A() {
            return DeviceType.L42A.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isS21() {
            return DeviceType.S21.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isS22() {
            return DeviceType.S22.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isS11() {
            return DeviceType.S11.equals(SharedPreferenceService.getBindDeviceType());
        }


        public static boolean isLeMovtW1() {
            return DeviceType.LeMovt_W1.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isT11() {
            return DeviceType.T11.equals(SharedPreferenceService.getBindDeviceType());
        }
    }
}
