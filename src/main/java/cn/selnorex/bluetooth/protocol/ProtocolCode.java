package cn.selnorex.bluetooth.protocol;

import java.util.UUID;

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

    // ---- The phone's commands (the protocol classes in Extend and Sport) ----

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

    // ---- The GATT link ----

    /**
     * The watch's one service: the phone writes frames to WRITE_UUID and gets the watch's frames
     * as notifications of NOTIFY_UUID (enabled through its CCC_UUID descriptor). A frame longer
     * than one write (MTU - 3) goes in pieces, joined again by the length in its header.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5e1c0001-7a3b-4c8e-9d2f-0b6a1c3e5f70");
    public static final UUID WRITE_UUID = UUID.fromString("5e1c0002-7a3b-4c8e-9d2f-0b6a1c3e5f70");
    public static final UUID NOTIFY_UUID = UUID.fromString("5e1c0003-7a3b-4c8e-9d2f-0b6a1c3e5f70");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // ---- The phone's commands (PBluetooth, POta) ----
    // Each is answered with result(1), 0 done or the watch's error code, then the data noted.
    // Texts are length(2) and UTF-8 bytes; times are seconds (4 bytes); temperatures one signed byte.

    /** Notification: op(1) id(4) type(1) time(4) title number content (MessageBT). */
    public static final byte MESSAGE = 0x10;
    /** Social message: from(1) index(1) total(1) last(1) time(4) title content. */
    public static final byte SOCIAL = 0x11;
    /** Music: state(1) (0 paused, 1 playing, 2 stopped) name. */
    public static final byte MUSIC_STATE = 0x12;
    /** Music volume: volume(1). */
    public static final byte VOLUME = 0x13;
    /**
     * Call: state(1) (0 incoming, 1 missed, 2 ended) number, and for a missed call time(4)
     * count(1).
     */
    public static final byte CALL = 0x14;
    /** SMS: id(4) time(4) number content. */
    public static final byte SMS = 0x15;
    /**
     * Day view: count(1), each time(4) reminderCount(1) minutes(2 each) title location; a count
     * of 0 clears it.
     */
    public static final byte CALENDAR_DAY = 0x16;
    /** Month view: eight months of day bits, 8 bytes each. */
    public static final byte CALENDAR_MONTH = 0x17;
    /**
     * Weather: unit(1) (0 Celsius, 1 Fahrenheit) count(1), each time(4) type(1) current min max;
     * then the city.
     */
    public static final byte WEATHER = 0x18;
    /** Today's weather, Celsius: time(4) type(1) current min max. */
    public static final byte WEATHER_EX = 0x19;
    /** Query: answered with initialised(1), 1 when the watch is set up. */
    public static final byte INIT = 0x20;
    /** The watch acts: command(1). */
    public static final byte CONTROL = 0x21;
    /** Bind: bindType(1) deviceType; answered with the watch's deviceType watchId version. */
    public static final byte BIND = 0x22;
    /** Query: answered with level(1), percent. */
    public static final byte BATTERY = 0x23;
    /** Transfer speed: speed(1). */
    public static final byte TRAN_SPEED = 0x24;
    /**
     * Hands: hand(1) (0 hour, 1 minute) clockwise(1) code(1) (0 stop, 1 keep moving, 2 start
     * calibration, 3 end it).
     */
    public static final byte HANDS_KEEP = 0x25;
    /** One hand step: hand(1) clockwise(1) angle(2), degrees. */
    public static final byte HANDS_STEP = 0x26;
    /**
     * Date and time: year(2) month(1) day(1) hour(1) minute(1) second(1) weekStart(1)
     * hourFormat(1) and three time zones(2, signed).
     */
    public static final byte DATE_TIME = 0x27;
    /** Switches: query, or set word(4); both answered with the watch's word(4). */
    public static final byte SWITCH = 0x28;
    /** One switch: bit(1) on(1); answered with the watch's word(4). */
    public static final byte SWITCH_BIT = 0x29;
    /**
     * Custom face. Query: index(1) crc (the rest); answered with index(1) address(4), 0xFFFFFFFF
     * when the watch already holds that face. Set: index(1) default(1) crcLength(1) crc
     * protocolType(1) pointStyle(1) and eight coordinates(4) (heart rate, steps, calories,
     * distance, sport time, date, weather, battery; FF FF FF FF when not placed).
     */
    public static final byte WATCH_FACE = 0x2A;
    /**
     * Image upload, one frame a packet: step(1) 0 start with address(4) type(8) size(4), 1 data
     * with seq(2) and bytes, 2 end.
     */
    public static final byte IMAGE = 0x2B;
    /**
     * Query: answered with the number of workout records, count(2). REAL_TIME_SPORT_DATA with
     * KEY_SET deletes the records.
     */
    public static final byte SPORT_COUNT = 0x66;
    /**
     * Query: type(1); answered with the number of GPS points, count(4). GPS_DATA_EX with KEY_SET
     * deletes the points.
     */
    public static final byte GPS_COUNT = 0x6C;

    private ProtocolCode() {
    }
}
