/*
 * A singleton bridge between the watch's frames and the app. receive first rejects answers. It
 * then reads the two-byte length, copies the content and switches on the command byte to call the
 * registered IRemoteControlCommand. Private helpers decode the music, reply, calibration and
 * request sub-commands. The send methods build content bytes and pass them to answer, which wraps
 * them in a Leaf for the registered ICommandSender. Until a handler and a sender are registered,
 * frames are ignored and answers are dropped.
 */
package cn.selnorex.bluetooth.implement;

import cn.selnorex.bluetooth.interfaces.ICommandSender;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the watch's own commands into calls of the registered IRemoteControlCommand, and sends the
 * phone's answers to them through the registered sender. Bytes and layouts are in ProtocolCode.
 */
public enum RemoteControlSend {
    INSTANCE;

    /**
     * Shared by every caller of the singleton. The last registration wins, and registering null
     * turns receive off.
     */
    private IRemoteControlCommand remoteControl;
    private ICommandSender sender;

    public void registerRemoteControl(IRemoteControlCommand command) {
        remoteControl = command;
    }

    public void registerSender(ICommandSender sender) {
        this.sender = sender;
    }

    /**
     * Takes one whole frame from the watch.
     *
     * @return true if it was one of the watch's own commands and was handed to the registered
     * IRemoteControlCommand; false for an answer, an unknown feature, or with none registered
     */
    public boolean receive(byte[] frame) {
        // Read once, so every branch uses the same handler even if registerRemoteControl runs
        // meanwhile.
        IRemoteControlCommand c = remoteControl;
        // frame[1] holds the key. Frames keyed as answers reply to the phone's own commands and
        // are left to the caller.
        if (c == null || frame[1] == ProtocolCode.KEY_ANSWER) {
            return false;
        }
        // The length is read from bytes 2 to 3, end index inclusive, like the 4-byte reads 1–4 and
        // 5–8 below. Content starts at byte 4, so a length of 5 copies bytes 4 to 8. If the frame
        // is shorter, copyOfRange pads the tail with zeros.
        int len = (int) ParseUtil.bytesToLong(frame, 2, 3);
        byte[] data = Arrays.copyOfRange(frame, 4, 4 + len);
        // The command byte picks the handler. Any byte without a case returns false.
        switch (frame[0]) {
            case ProtocolCode.MUSIC:
                music(c, data);
                return true;
            case ProtocolCode.INCOMING_CALL:
                // Masking turns the signed byte into 0 to 255, so 0xFF arrives as 255, not -1.
                c.setIncomeCallResponse(data[0] & 0xFF);
                return true;
            case ProtocolCode.REPLY:
                reply(c, data);
                return true;
            case ProtocolCode.REPLY_CONTENT:
                // The layout is type, index, then the UTF-8 body to the end of the content.
                c.sendReplyContent(data[0] & 0xFF, data[1] & 0xFF, text(data, 2, data.length));
                return true;
            case ProtocolCode.FIND_PHONE:
                // Only 1 starts. Every other value, 0 included, ends.
                if (data[0] == 1) {
                    c.startFindPhone();
                } else {
                    c.endFindPhone();
                }
                return true;
            case ProtocolCode.TAKE_PHOTO:
                if (data[0] == 1) {
                    c.startTakePhoto();
                } else {
                    c.endTakePhoto();
                }
                return true;
            case ProtocolCode.SOS:
                // Bytes 0 to 3 carry the time in seconds.
                c.getSOSSignal(ParseUtil.bytesToLong(data, 0, 3));
                return true;
            case ProtocolCode.NFC:
                c.uploadNFCData(data);
                return true;
            case ProtocolCode.THREE_AXES:
                c.getThreeAxesSensorData(data);
                return true;
            case ProtocolCode.RECTIFY:
                rectify(c, data[0] & 0xFF);
                return true;
            case ProtocolCode.REQUEST:
                request(c, data[0] & 0xFF);
                return true;
            case ProtocolCode.BRIGHTNESS:
                c.deviceBrightnessChange(data[0] & 0xFF);
                return true;
            case ProtocolCode.HEART_RATE_FAIL:
                c.measureRealHeartRateFail();
                return true;
            case ProtocolCode.ACTIVE_RESPONSE:
                c.deviceActiveResponse(data[0] & 0xFF, data[1] & 0xFF);
                return true;
            case ProtocolCode.ASSISTANT:
                c.controlAVI(data[0] == 1);
                return true;
            case ProtocolCode.WORKOUT_GPS:
                // The layout is a status byte, then four 4-byte times at 1–4, 5–8, 9–12 and 13–16,
                // which takes 17 content bytes.
                c.workoutGetGPS(data[0] & 0xFF, ParseUtil.bytesToLong(data, 1, 4), ParseUtil.bytesToLong(data, 5, 8),
                        ParseUtil.bytesToLong(data, 9, 12), ParseUtil.bytesToLong(data, 13, 16));
                return true;
            default:
                return false;
        }
    }

    private void music(IRemoteControlCommand c, byte[] data) {
        // The sub-command is in data[0]. An unmatched value calls nothing, yet receive still
        // returns true.
        switch (data[0] & 0xFF) {
            case ProtocolCode.MUSIC_STATUS:
                c.checkMusicStatus();
                break;
            case ProtocolCode.MUSIC_PLAY:
                c.setPhonePlay();
                break;
            case ProtocolCode.MUSIC_PAUSE:
                c.setPhonePause();
                break;
            case ProtocolCode.MUSIC_PREVIOUS:
                c.setPhonePreSong();
                break;
            case ProtocolCode.MUSIC_NEXT:
                c.setPhoneNextSong();
                break;
            case ProtocolCode.MUSIC_VOLUME_UP:
                c.setPhoneVolumesIncrease();
                break;
            case ProtocolCode.MUSIC_VOLUME_DOWN:
                c.setPhoneVolumesReduce();
                break;
            case ProtocolCode.MUSIC_VOLUME:
                // The volume level is in the byte after the sub-command.
                c.setPhoneVolumes(data[1] & 0xFF);
                break;
        }
    }

    // type(1) index(1) crc(1) key(2) nameLength(1) name body
    private void reply(IRemoteControlCommand c, byte[] data) {
        int type = data[0] & 0xFF;
        int index = data[1] & 0xFF;
        // The CRC is passed on as the raw signed byte.
        byte crc = data[2];
        int key = (int) ParseUtil.bytesToLong(data, 3, 4);
        // The name length sits at data[5]. For a length of 4 the name is bytes 6 to 9, and the
        // body starts at 10.
        int nameEnd = 6 + (data[5] & 0xFF);
        String name = text(data, 6, nameEnd);
        String body = text(data, nameEnd, data.length);
        // Types 0 and 2 pass the name. Every other type passes the key, boxed.
        Object value = (type == 0 || type == 2) ? name : Integer.valueOf(key);
        c.sendReply(type, body, index, crc, key, value);
    }

    /**
     * Values without a case are ignored.
     */
    private void rectify(IRemoteControlCommand c, int what) {
        switch (what) {
            case ProtocolCode.RECTIFY_END:
                c.endRectify();
                break;
            case ProtocolCode.RECTIFY_HOUR:
                c.rectifyHour();
                break;
            case ProtocolCode.RECTIFY_MIN:
                c.rectifyMin();
                break;
        }
    }

    /**
     * Values without a case are ignored.
     */
    private void request(IRemoteControlCommand c, int what) {
        switch (what) {
            case ProtocolCode.REQUEST_SYNC_DATA:
                c.requestSyncData();
                break;
            case ProtocolCode.REQUEST_WEATHER:
                c.requestSyncWeather();
                break;
            case ProtocolCode.REQUEST_AGPS:
                c.requestAGPSData();
                break;
        }
    }

    /**
     * Decodes the range from the first index up to the second, excluding it. Equal indexes yield
     * "".
     */
    private static String text(byte[] data, int from, int to) {
        return new String(data, from, to - from, StandardCharsets.UTF_8);
    }

    // ---- The phone's answers ----

    /**
     * Tells the watch whether the SMS or social reply of this type was sent.
     */
    public void sendReplyResponse(int type, boolean success) {
        // Success is sent as 0 and failure as 1.
        answer(ProtocolCode.REPLY, new byte[]{(byte) type, (byte) (success ? 0 : 1)});
    }

    public void sendFindPhoneResponse(int status) {
        // The status is cut to its low byte.
        answer(ProtocolCode.FIND_PHONE, new byte[]{(byte) status});
    }

    /**
     * The workout's distance and speed so far; the four flags mark start, pause, resume and stop.
     */
    public void sendWorkoutGPSDistance(boolean gpsOn, int distance, int speed, boolean start, boolean pause,
                                       boolean resume, boolean stop) {
        // The content is a 3-byte GPS record plus three 6-byte records (tag, length 4, four value
        // bytes), 21 bytes in all. That is why the records go at offsets 3, 9 and 15.
        byte[] data = new byte[3 + 3 * 6];
        data[0] = ProtocolCode.WORKOUT_TAG_GPS;
        data[1] = 1;
        data[2] = (byte) (gpsOn ? 1 : 0);
        record(data, 3, ProtocolCode.WORKOUT_TAG_DISTANCE, ParseUtil.intToByteArray(distance, 4));
        record(data, 9, ProtocolCode.WORKOUT_TAG_SPEED, ParseUtil.intToByteArray(speed, 4));
        record(data, 15, ProtocolCode.WORKOUT_TAG_STATE,
                new byte[]{(byte) (start ? 1 : 0), (byte) (pause ? 1 : 0), (byte) (resume ? 1 : 0), (byte) (stop ? 1 : 0)});
        answer(ProtocolCode.WORKOUT_GPS, data);
    }

    public void sendWorkoutGPSStatus(boolean gpsOn) {
        answer(ProtocolCode.WORKOUT_GPS, new byte[]{ProtocolCode.WORKOUT_TAG_GPS, 1, (byte) (gpsOn ? 1 : 0)});
    }

    /**
     * Writes tag, length and value in that order. A value longer than the space left throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void record(byte[] data, int offset, byte tag, byte[] value) {
        data[offset] = tag;
        data[offset + 1] = (byte) value.length;
        System.arraycopy(value, 0, data, offset + 2, value.length);
    }

    // Like SendWorkoutGPSDistance: not active, send type 1, no result callback.
    private void answer(byte cmd, byte[] content) {
        Leaf leaf = new Leaf(null, cmd, ProtocolCode.KEY_ANSWER);
        // Results are reported only for active commands, so onSuccess and onFail never fire for
        // these answers.
        leaf.setActiveCommand(false);
        leaf.setBluetoothSendType(1);
        // The 2-byte length matches the field that receive reads from incoming frames.
        leaf.setContentLen(ParseUtil.intToByteArray(content.length, 2));
        leaf.setContent(content);
        // With no sender registered, the Leaf is built and then discarded.
        if (sender != null) {
            sender.send(leaf);
        }
    }
}
