/*
 * Feeds hand-built watch answers to the sport commands GetGPSDataEx and GetRealTimeSportData, and
 * checks what they collect into a BluetoothVar. Each test follows parseAnswer's return value: 3
 * while more packets are expected, 0 after the last one, and 5 after a skipped index. The builders
 * below produce both GPS point layouts and both sport record layouts.
 */
package cn.selnorex.bluetooth.protocol.Sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportCommandTest {
    /**
     * Created fresh for each test, so collected points and records do not carry over between
     * tests.
     */
    private final BluetoothVar var = new BluetoothVar();

    /** An answer frame from the watch: cmd, 0x80, length, content. */
    private static byte[] answer(int cmd, ByteBuffer content) {
        byte[] c = content.array();
        return ByteBuffer.allocate(4 + c.length).put((byte) cmd).put((byte) 0x80).putShort((short) c.length).put(c).array();
    }

    /**
     * A point with a timestamp is 22 bytes: package, two-byte sequence, timestamp, flags,
     * latitude, longitude, altitude and satellites. Without a timestamp, the timestamp and
     * altitude are left out, giving 14 bytes.
     */
    private static ByteBuffer gps(int pkg, int seq, long ts, int flags, int lat, int lng, int alt, int sats) {
        ByteBuffer b = ByteBuffer.allocate(ts > 0 ? 22 : 14).put((byte) pkg).putShort((short) seq);
        if (ts > 0) b.putInt((int) ts);
        b.put((byte) flags).putInt(lat).putInt(lng);
        if (ts > 0) b.putInt(alt);
        return b.putShort((short) sats);
    }

    @Test
    public void gpsPointsAreGroupedByTimestampUntilTheCountIsReached() {
        List<String> events = new ArrayList<>();
        IGPSDataCallback cb = new IGPSDataCallback() {
            public void onProgress(int max, int progress) { events.add(progress + "/" + max); }
            public void onComplete() { events.add("complete"); }
            public void onError(int code) { events.add("error " + code); }
        };
        // The last argument, 3, is both the max reported in progress and the count that completes
        // the read; the request content is two zero bytes.
        GetGPSDataEx get = new GetGPSDataEx(null, cb, 2, 0, 3);
        assertArrayEquals(new byte[]{0x6D, 0x70, 0, 2, 0, 0}, get.getSendBytes());
        get.setBluetoothVar(var);

        // Latitude 22543096 reads as 22.543096, divided by a million. Longitude 0x7FFFFFFF reads
        // as 0, and flags 3 set both booleans.
        assertEquals(3, get.parseAnswer(answer(0x6D, gps(1, 1, 1000, 3, 22543096, 0x7FFFFFFF, 12, 7))));
        // A point without a timestamp joins the group of the last timestamp, 1000.
        assertEquals(3, get.parseAnswer(answer(0x6D, gps(1, 2, 0, 0, 1000000, 2000000, 0, 5))));
        // The third point opens group 2000 and reaches the count, so the answer is 0 and complete
        // follows 3/3.
        assertEquals(0, get.parseAnswer(answer(0x6D, gps(2, 1, 2000, 1, 0, 0, 0, 4))));

        assertEquals(Arrays.asList("1/3", "2/3", "3/3", "complete"), events);
        assertEquals(2, var.gpsBTSparseArray.size());
        List<GPSBT> first = var.gpsBTSparseArray.get(1000);
        assertEquals(2, first.size());
        GPSBT a = first.get(0);
        assertEquals(22.543096, a.latitude, 1e-9);
        assertEquals(0, a.longitude, 0);
        assertEquals(12, a.altitude);
        assertTrue(a.isMetricOrImperial && a.isNorthOrEast);
        assertEquals(2.0, first.get(1).longitude, 1e-9);
        assertEquals(1, var.gpsBTSparseArray.get(2000).size());
    }

    /**
     * A short record is 23 bytes: a two-byte index, the start, then 100, 20 and 300 (walk, calory,
     * distance), the sport minutes and a one-byte heart rate.
     */
    private static ByteBuffer shortRecord(int index, int start, int min, int hr) {
        return ByteBuffer.allocate(23).putShort((short) index).putInt(start).putInt(100).putInt(20).putInt(300)
                .putInt(min).put((byte) hr);
    }

    @Test
    public void sportRecordsInShortAndLongLayouts() {
        GetRealTimeSportData get = new GetRealTimeSportData(null, 2, 0, 2);
        assertArrayEquals(new byte[]{0x67, 0x70, 0, 2, 0, 0}, get.getSendBytes());
        get.setBluetoothVar(var);

        // The end time is derived: start 1000 plus 30 minutes times 60 gives 2800.
        assertEquals(3, get.parseAnswer(answer(0x67, shortRecord(1, 1000, 30, 80))));
        // A long record is 43 bytes: the short record's first 22 bytes, then a four-byte heart
        // rate 120, end time 5000, a type byte 5, and the ints 6, 7 and 8 (step pace, smooth
        // velocity, lap time).
        ByteBuffer full = ByteBuffer.allocate(43).put(shortRecord(2, 4000, 10, 0).array(), 0, 22)
                .putInt(120).putInt(5000).put((byte) 5).putInt(6).putInt(7).putInt(8);
        // The second record fills the count of 2, so this answer returns 0.
        assertEquals(0, get.parseAnswer(answer(0x67, full)));

        RealTimeSportBT s = var.realTimeSportBTDataList.get(0);
        assertEquals(2800, s.endTime);
        assertEquals(80, s.heartRate);
        assertEquals(2, s.sportType);
        RealTimeSportBT l = var.realTimeSportBTDataList.get(1);
        assertEquals(Arrays.asList(2, 4000L, 100, 20, 300, 10, 120, 5000L, 5, 6, 7, 8), Arrays.asList(l.index, l.startTime,
                l.walk, l.calory, l.distance, l.sportMin, l.heartRate, l.endTime, l.sportType, l.stepPace,
                l.smoothVelocity, l.lapOfTime));
    }

    @Test
    public void aMissingRecordAsksForTheWholeSetAgain() {
        GetRealTimeSportData get = new GetRealTimeSportData(null, 2, 0, 3);
        get.setBluetoothVar(var);
        // Seeds another list, to show that a restart leaves it alone.
        var.sportBTDataList = new ArrayList<>(Arrays.asList(1, 2));
        assertEquals(3, get.parseAnswer(answer(0x67, shortRecord(1, 1000, 30, 80))));
        // Index 3 after index 1 skips 2, so the answer is 5 and the records gathered so far are
        // discarded.
        assertEquals(5, get.parseAnswer(answer(0x67, shortRecord(3, 2000, 30, 80))));
        assertTrue(var.realTimeSportBTDataList.isEmpty());
        assertEquals(2, var.sportBTDataList.size()); // another command's data
    }
}
