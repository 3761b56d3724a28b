package cn.selnorex.iting.data;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.WatchTypeInfo;
import cn.selnorex.iting.service.WatchDeviceFactory.BleNamePrex;

/**
 * Fixed app data: the watch types offered at binding and the BLE name prefixes scanned for each.
 */
public class Configs {

    /**
     * The rows of the watch-type screen, in order. The smart band (type 2) has no name prefixes
     * and no pairing screen, so it is not offered.
     */
    public static final WatchTypeInfo[] ALL_WATCH_TYPE_INFOS = new WatchTypeInfo[]{
            new WatchTypeInfo(0, R.string.watch_type_hybrid),
            new WatchTypeInfo(1, R.string.watch_type_smart),
            new WatchTypeInfo(3, R.string.watch_type_movement),
    };

    // Every prefix comes from WatchDeviceFactory.BleNamePrex, so a scanned name that passes this
    // filter always resolves to a device type there.

    /**
     * Watch type 0: hands over a small display.
     */
    public static final String[] HYBRID_BLE_NAME_PREXS = join(BleNamePrex.LEMOVT_P03A_BLENAMES,
            BleNamePrex.LEMOVT_P03B_BLENAMES, BleNamePrex.LEMOVT_P01A_BLENAMES, BleNamePrex.W0007GA_BLENAMES);

    /**
     * Watch type 1: full-screen watches and bands.
     */
    public static final String[] SMART_BLE_NAME_PREXS = join(BleNamePrex.L42A_BLENAMES,
            BleNamePrex.S11_BLENAMES, BleNamePrex.S21_BLENAMES, BleNamePrex.S22_BLENAMES, BleNamePrex.T11_BLENAMES);

    /**
     * Watch type 3: mechanical movement with a crown.
     */
    public static final String[] MOVEMENT_BLE_NAME_PREXS = join(BleNamePrex.X11_BLENAMES);

    private static String[] join(String[]... lists) {
        int size = 0;
        for (String[] list : lists) {
            size += list.length;
        }
        String[] all = new String[size];
        int i = 0;
        for (String[] list : lists) {
            System.arraycopy(list, 0, all, i, list.length);
            i += list.length;
        }
        return all;
    }
}
