package cn.selnorex.bluetooth.protocol;

/**
 * The one table of command bytes on the watch link, for the phone side and for whatever plays the
 * watch. New commands get their bytes here.
 * <p>
 * A frame is the feature byte, the key byte, the content length (2 bytes, high byte first) and
 * the content. Numbers inside the content are unsigned and high byte first as well (ParseUtil);
 * texts are UTF-8. KEY_QUERY asks, KEY_SET sets or asks the other side to act, KEY_ANSWER answers
 * a frame of the same feature.
 * <p>
 * The watch's own commands (read by RemoteControlSend) come with KEY_SET, or KEY_QUERY where the
 * watch asks for something; the phone answers only where noted, and gets nothing back.
 */
public final class ProtocolCode {

    public static final byte KEY_QUERY = 0x70;
    public static final byte KEY_SET = 0x71;
    public static final byte KEY_ANSWER = (byte) 0x80;

    // ---- The phone's commands (the first commit's protocol classes) ----

    /** Workout records: GetRealTimeSportData. */
    public static final byte REAL_TIME_SPORT_DATA = 0x67;
    /** GPS points: GetGPSDataEx. */
    public static final byte GPS_DATA_EX = 0x6D;
    /** AGPS check and settings: SendAGPSData. */
    public static final byte AGPS = (byte) 0xBB;

    // ---- The watch's own commands ----

    /**
     * Workout GPS: status(1) start(4) pause(4) resume(4) end(4), times in seconds, status as in
     * IRemoteControlCommand.workoutGetGPS. The phone answers with tag, length, value records:
     * SendWorkoutGPSDistance's unit, goal and switch records (tags 0 to 3), or the WORKOUT_TAG_ ones.
     */
    public static final byte WORKOUT_GPS = (byte) 0xE9;
    /** 1 byte: 1 GPS on, 0 off. */
    public static final byte WORKOUT_TAG_GPS = 0x04;
    /** 4 bytes, metres. */
    public static final byte WORKOUT_TAG_DISTANCE = 0x05;
    /** 4 bytes. */
    public static final byte WORKOUT_TAG_SPEED = 0x06;
    /** 4 bytes: start, pause, resume, stop, each 1 when set. */
    public static final byte WORKOUT_TAG_STATE = 0x07;

    /** Music: action(1), one of MUSIC_*; MUSIC_VOLUME is followed by the volume(1). */
    public static final byte MUSIC = (byte) 0xA0;
    public static final int MUSIC_STATUS = 0;
    public static final int MUSIC_PLAY = 1;
    public static final int MUSIC_PAUSE = 2;
    public static final int MUSIC_PREVIOUS = 3;
    public static final int MUSIC_NEXT = 4;
    public static final int MUSIC_VOLUME_UP = 5;
    public static final int MUSIC_VOLUME_DOWN = 6;
    public static final int MUSIC_VOLUME = 7;

    /** Incoming call: status(1), 0 accepts, anything else rejects. */
    public static final byte INCOMING_CALL = (byte) 0xA1;

    /**
     * SMS or social reply: type(1) index(1) crc(1) key(2) nameLength(1) name body. The name (the
     * contact's name or number) is there for types 0 and 2; the body is the rest, maybe empty.
     * Answered with type(1) result(1): 0 sent, 1 failed.
     */
    public static final byte REPLY = (byte) 0xA2;

    /** The reply's text, after a failed REPLY: type(1) index(1) body (the rest). */
    public static final byte REPLY_CONTENT = (byte) 0xA3;

    /** Find phone: 1 start, 0 end. Answered with status(1). */
    public static final byte FIND_PHONE = (byte) 0xA4;

    /** Camera: 1 start, 0 end. */
    public static final byte TAKE_PHOTO = (byte) 0xA5;

    /** SOS: time(4), seconds. */
    public static final byte SOS = (byte) 0xA6;

    /** NFC data: the content as it is. */
    public static final byte NFC = (byte) 0xA7;

    /** Three-axis sensor data: the content as it is. */
    public static final byte THREE_AXES = (byte) 0xA8;

    /** Hand calibration: one of RECTIFY_*. */
    public static final byte RECTIFY = (byte) 0xA9;
    public static final int RECTIFY_END = 0;
    public static final int RECTIFY_HOUR = 1;
    public static final int RECTIFY_MIN = 2;

    /** The watch asks for data: one of REQUEST_*. */
    public static final byte REQUEST = (byte) 0xAA;
    public static final int REQUEST_SYNC_DATA = 0;
    public static final int REQUEST_WEATHER = 1;
    public static final int REQUEST_AGPS = 2;

    /** Screen brightness changed on the watch: status(1). */
    public static final byte BRIGHTNESS = (byte) 0xAB;

    /** Measuring the real-time heart rate failed: no content. */
    public static final byte HEART_RATE_FAIL = (byte) 0xAC;

    /** Active response: type(1) status(1). */
    public static final byte ACTIVE_RESPONSE = (byte) 0xAD;

    /** Voice assistant: 1 open, 0 close. */
    public static final byte ASSISTANT = (byte) 0xAE;

    private ProtocolCode() {
    }
}
