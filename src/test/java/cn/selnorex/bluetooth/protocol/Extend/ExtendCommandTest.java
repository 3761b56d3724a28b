/*
 * Checks two extended protocol commands directly. It covers the bytes SendAGPSData and
 * SendWorkoutGPSDistance put on the wire, and how SendAGPSData parses the watch's answer into a
 * shared BluetoothVar and reports through its callback. Each frame is a command byte, a key byte,
 * a two-byte length and the content.
 */
package cn.selnorex.bluetooth.protocol.Extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExtendCommandTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Records every callback outcome, so the order of successes and failures can be checked.
     */
    private final IBluetoothResultCallback callback = new IBluetoothResultCallback() {
        @Override
        public void onSuccess(Leaf leaf) {
            results.add("ok");
        }

        @Override
        public void onFail(Leaf leaf, int code) {
            results.add("fail " + code);
        }
    };

    /**
     * Narrows ints to bytes, so frames can be written with values above 0x7F.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void agpsCommandsFrameTheirContent() {
        // The int after the callback is the length field. Here it is 1, with content 2 under key
        // 0x70; the other forms use key 0x71.
        assertArrayEquals(bytes(0xBB, 0x70, 0, 1, 2), new SendAGPSData(callback, 1, 2).getSendBytes());
        assertArrayEquals(bytes(0xBB, 0x71, 0, 5, 2, 0x65, 0x53, 0xF1, 0x00),
                new SendAGPSData(callback, 5, 0x6553F100L).getSendBytes());
        // Array form: 1, the second int as two bytes, the first array, the second array, then
        // zeros up to the length. That is 1 + 2 + 1 + 2 = 6 bytes, padded to 8.
        assertArrayEquals(bytes(0xBB, 0x71, 0, 8, 1, 0, 3, 0xA, 0xB, 0xC, 0, 0),
                new SendAGPSData(callback, 8, 3, bytes(0xA), bytes(0xB, 0xC)).getSendBytes());
        // A null second array adds nothing, and 1 + 2 + 2 = 5 fills the length exactly.
        assertArrayEquals(bytes(0xBB, 0x71, 0, 5, 1, 0, 0, 0xA, 0xD),
                new SendAGPSData(callback, 5, 0, bytes(0xA, 0xD), null).getSendBytes());
    }

    @Test
    public void checkTypeTwoAnswerStoresTheTimestamp() {
        BluetoothVar var = new BluetoothVar();
        SendAGPSData check = new SendAGPSData(callback, 1, 2);
        check.setBluetoothVar(var);
        // A four-byte answer to this check returns 0 and stores its big-endian value as the AGPS
        // timestamp.
        assertEquals(0, check.parseAnswer(bytes(0xBB, 0x80, 0, 4, 0x65, 0x53, 0xF1, 0x00)));
        assertEquals(0x6553F100L, var.agpsUpdateTimeStamp);

        SendAGPSData other = new SendAGPSData(callback, 1, 1);
        other.setBluetoothVar(var);
        // The command built with 1, 1 parses a four-byte answer without touching the stored
        // timestamp.
        other.parseAnswer(bytes(0xBB, 0x80, 0, 4, 0, 0, 0, 9));
        assertEquals(0x6553F100L, var.agpsUpdateTimeStamp);
        // An answer with no content returns -1 and reports failure with that code.
        assertEquals(-1, other.parseAnswer(bytes(0xBB, 0x80, 0, 0)));
        assertEquals(List.of("ok", "ok", "fail -1"), results);
    }

    @Test
    public void workoutGpsDistanceLayouts() {
        SendWorkoutGPSDistance full = new SendWorkoutGPSDistance(21, true, 2, 500, true, false, true, false);
        // Each item is tag, length, value: tag 0 with one byte, tags 1 and 2 with the four-byte
        // ints 2 and 500 (01 F4), and tag 3 with one byte per flag. That gives 3 + 6 + 6 + 6 = 21.
        assertArrayEquals(bytes(0xE9, 0x80, 0, 21, 0, 1, 0, 1, 4, 0, 0, 0, 2, 2, 4, 0, 0, 1, 0xF4, 3, 4, 0, 1, 0, 1),
                full.getSendBytes());
        assertFalse(full.isActiveCommand());
        assertEquals(1, full.getBluetoothSendType());
        // The shorter constructors write only tag 0, or only tag 3.
        assertArrayEquals(bytes(0xE9, 0x80, 0, 3, 0, 1, 1), new SendWorkoutGPSDistance(3, false).getSendBytes());
        assertArrayEquals(bytes(0xE9, 0x80, 0, 6, 3, 4, 1, 0, 1, 0),
                new SendWorkoutGPSDistance(6, false, true, false, true).getSendBytes());
    }
}
