/*
 * Drives the RemoteControlSend singleton with a recording command handler and a recording sender.
 * Incoming frames pass through receive, which decodes their content and calls a method on the
 * registered IRemoteControlCommand. A frame is a command byte, a key byte, a two-byte big-endian
 * length and the content. Outgoing answers built by the send methods reach the sender as Leaf
 * objects. Both registrations run before each test, against fresh per-test lists.
 */
package cn.selnorex.bluetooth.implement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.protocol.Leaf;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RemoteControlSendTest {
    /**
     * Calls seen by the handler, in the order they arrived.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Leaf> sent = new ArrayList<>();

    @Before
    public void register() {
        // Records each call as "name [args]".
        RemoteControlSend.INSTANCE.registerRemoteControl((IRemoteControlCommand) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IRemoteControlCommand.class},
                (proxy, method, args) -> {
                    // Arrays.deepToString gives null for a call without arguments, which is why
                    // startFindPhone appears as null below.
                    calls.add(method.getName() + " " + Arrays.deepToString(args));
                    return null;
                }));
        RemoteControlSend.INSTANCE.registerSender(sent::add);
    }

    /**
     * Frame layout: command, key, two-byte big-endian content length, then the content.
     */
    private static byte[] frame(int cmd, int key, byte[] content) {
        return ByteBuffer.allocate(4 + content.length).put((byte) cmd).put((byte) key)
                .putShort((short) content.length).put(content).array();
    }

    @Test
    public void watchCommandsReachTheRegisteredHandler() {
        byte[] name = "Ann".getBytes(StandardCharsets.UTF_8);
        byte[] body = "On my way".getBytes(StandardCharsets.UTF_8);
        // SMS reply content is type 0, the bytes 3 and 7, the short 0x1234, the name's length and
        // the name, then the body to the end. It arrives as sendReply, with 0x1234 shown as 4660.
        ByteBuffer smsReply = ByteBuffer.allocate(6 + name.length + body.length).put((byte) 0).put((byte) 3).put((byte) 7)
                .putShort((short) 0x1234).put((byte) name.length).put(name).put(body);
        // A social reply with name length 0 and no body gives an empty text, and 0xABCD shows as
        // 43981.
        ByteBuffer socialReply = ByteBuffer.allocate(6).put((byte) 1).put((byte) 2).put((byte) 9)
                .putShort((short) 0xABCD).put((byte) 0);
        // Workout GPS request: type byte 4, then four ints, passed on as five arguments.
        ByteBuffer workout = ByteBuffer.allocate(17).put((byte) 4).putInt(1000).putInt(1600).putInt(1700).putInt(0);

        assertTrue(RemoteControlSend.INSTANCE.receive(frame(0xA2, 0x71, smsReply.array())));
        assertTrue(RemoteControlSend.INSTANCE.receive(frame(0xA2, 0x71, socialReply.array())));
        assertTrue(RemoteControlSend.INSTANCE.receive(frame(0xE9, 0x71, workout.array())));
        // Only the second byte, 11, reaches setPhoneVolumes.
        assertTrue(RemoteControlSend.INSTANCE.receive(frame(0xA0, 0x71, new byte[]{7, 11})));
        assertTrue(RemoteControlSend.INSTANCE.receive(frame(0xA4, 0x71, new byte[]{1})));
        // Key 0x80 on command 0x6D is not handled here, so receive returns false and no call is
        // recorded.
        assertFalse(RemoteControlSend.INSTANCE.receive(frame(0x6D, 0x80, new byte[]{1})));

        assertEquals(Arrays.asList(
                "sendReply [0, On my way, 3, 7, 4660, Ann]",
                "sendReply [1, , 2, 9, 43981, 43981]",
                "workoutGetGPS [4, 1000, 1600, 1700, 0]",
                "setPhoneVolumes [11]",
                "startFindPhone null"), calls);
    }

    @Test
    public void answersGoOutAsNonActiveFrames() {
        // The distance answer's content is four tag, length, value items: tag 4, length 1, value
        // 1; tag 5, length 4, value 1234 as 00 00 04 D2; tag 6, length 4, value 56; tag 7, length
        // 4, with one byte per remaining flag, 1 0 0 1. That makes 3 + 6 + 6 + 6 = 21 bytes, the
        // length field.
        RemoteControlSend.INSTANCE.sendWorkoutGPSDistance(true, 1234, 56, true, false, false, true);
        RemoteControlSend.INSTANCE.sendReplyResponse(2, false);

        assertEquals(2, sent.size());
        Leaf distance = sent.get(0);
        assertFalse(distance.isActiveCommand());
        assertEquals(1, distance.getBluetoothSendType());
        assertArrayEquals(new byte[]{(byte) 0xE9, (byte) 0x80, 0, 21, 4, 1, 1, 5, 4, 0, 0, 4, (byte) 0xD2,
                6, 4, 0, 0, 0, 56, 7, 4, 1, 0, 0, 1}, distance.getSendBytes());
        // The reply response carries the id 2, then 1 for the false result, under key 0x80.
        assertArrayEquals(new byte[]{(byte) 0xA2, (byte) 0x80, 0, 2, 2, 1}, sent.get(1).getSendBytes());
    }
}
