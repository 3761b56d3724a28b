/*
 * Sends commands to the watch over a BLE GATT link and hands the answers back. Each command method
 * encodes its fields with Content, wraps its callback in a Result inside a Leaf, and enqueue adds
 * it to mQueue. next() on the link thread writes a command only while no mCurrent waits for an
 * answer, and splits the frame into MTU-sized writes. onNotify joins notifications into whole
 * frames, which go first to RemoteControlSend and otherwise to mCurrent; its end, or a 10 s
 * timeout, starts the next command. Connecting runs connectGatt, the MTU request, service
 * discovery and notification enabling, and only then sets mReady.
 */
package cn.selnorex.presenter.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.interfaces.ICommandSender;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.mode.CalendarBT;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.protocol.Sport.GetGPSDataEx;
import cn.selnorex.bluetooth.protocol.Sport.GetRealTimeSportData;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;
import cn.selnorex.presenter.interfaces.PVBluetoothResultCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The link to the watch over Bluetooth LE (service and characteristics in ProtocolCode). Link
 * work, writes and answers all run on the "pbluetooth" thread, one command at a time from one
 * queue; each answer reaches its PVBluetoothCallback on the main thread, as the screens that
 * implement it expect.
 */
public enum PBluetooth implements PVBluetoothCall {
    /**
     * The single instance; its constructor starts the link thread when the enum is first used.
     */
    INSTANCE;

    private static final String TAG = "PBluetooth";
    // What BlueToothDevice listens for on EventBus.
    private static final String CONNECTED = "cn.selnorex.bluetooth.connected";
    private static final String DISCONNECTED = "cn.selnorex.bluetooth.disconnected";
    /**
     * Posted both when a connect gets no ready link within CONNECT_TIMEOUT_MS and when a scan for
     * the bound watch runs out.
     */
    private static final String TIMEOUT = "cn.selnorex.bluetooth.timeout";
    /**
     * Posted when a link fails before it became ready: a lost connection during setup, a missing
     * service or characteristic, or a failed descriptor write.
     */
    private static final String CONNECTED_EXCEPTION = "cn.selnorex.bluetooth.connected.exception";

    /**
     * Asked for after connecting; the granted value minus the 3-byte ATT header becomes the write
     * size, so 247 gives 244-byte writes.
     */
    private static final int MTU = 247;
    /**
     * Runs from connectGatt until notifications are on; onNotifying and closeGatt cancel it.
     */
    private static final long CONNECT_TIMEOUT_MS = 20000;
    /**
     * Limit for each answer frame; a multi-frame answer restarts it per frame, so only a 10 s
     * silence fails the command.
     */
    private static final long COMMAND_TIMEOUT_MS = 10000;
    /** Failure code of a command that got no answer (link lost, timeout, cleared). */
    private static final int NO_ANSWER = -100;

    /**
     * Handler of the link thread; every GATT callback reposts here, so the link-thread fields
     * below need no lock.
     */
    private final Handler mHandler;
    /**
     * One BluetoothVar per MAC, where answer parsing stores what it reads; only
     * getBluetoothVarByMAC reads or adds entries, under this map's lock.
     */
    private final Map<String, BluetoothVar> mVars = new HashMap<>();
    /** Commands waiting for their turn; mCurrent waits for its answer. Guarded by itself. */
    private final LinkedList<Leaf> mQueue = new LinkedList<>();
    /**
     * Set only by next() and cleared by finishCurrent or failAll; while it is non-null no further
     * command is written.
     */
    private Leaf mCurrent;
    /**
     * MACs whose dropped link is not rescanned; empty at start, so every MAC reconnects until
     * setIsAutoReconnect says otherwise.
     */
    private final Set<String> mNoAutoReconnect = new HashSet<>();

    // Used on the link thread only.
    private BluetoothGatt mGatt;
    /**
     * Found in onServices; writeChunk writes every chunk of every frame into it.
     */
    private BluetoothGattCharacteristic mWriteChar;
    /**
     * Pieces of frames still to write, in order; write() adds all pieces of a frame at once on
     * this thread, so frames never interleave.
     */
    private final LinkedList<byte[]> mChunks = new LinkedList<>();
    /**
     * True while a started write waits for onCharacteristicWrite, so only one characteristic write
     * is in flight at a time.
     */
    private boolean mWriting;
    /**
     * 20 bytes is the default MTU of 23 minus the ATT header, used until onMtuChanged sets the
     * granted size.
     */
    private int mChunkSize = 20;
    /**
     * Notified bytes that don't yet make a whole frame; closeGatt empties it so a new link starts
     * clean.
     */
    private byte[] mIn = new byte[0];
    /**
     * Handed back to scanAndConnect when a ready link drops, so the reconnect asks the same as the
     * first connect.
     */
    private boolean mNeedSend03;

    /**
     * Set by each connect and kept after closeGatt, so the auto-reconnect and late Results still
     * know the watch.
     */
    private volatile String mMac;
    /**
     * True only from onNotifying until the next closeGatt; connect and disConnect also clear it at
     * once on the caller's thread.
     */
    private volatile boolean mReady;

    /**
     * closeGatt also fails every queued command, and TIMEOUT reaches the EventBus listeners.
     */
    private final Runnable mConnectTimeout = () -> {
        closeGatt();
        post(TIMEOUT);
    };

    /**
     * Fails the command waiting for an answer with NO_ANSWER and moves the queue on.
     */
    private final Runnable mCommandTimeout = () -> finishCurrent(NO_ANSWER);

    /** Writes the phone's answers to the watch's own commands at once, outside the queue. */
    private final ICommandSender mSender = leaf -> post(() -> {
        // Without a ready link the answer is dropped, not queued.
        if (mReady) {
            write(leaf.getSendBytes());
        }
    });

    /**
     * Every PVBluetoothCallback call goes through here from Result.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The link thread is started here and used for the rest of the process; mHandler posts to it.
     */
    PBluetooth() {
        HandlerThread thread = new HandlerThread("pbluetooth");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * Reads the volatile flag, so any thread sees a disconnect as soon as it is set.
     */
    public boolean isConnected() {
        return mReady;
    }

    /**
     * Creates the watch's BluetoothVar on first use, so callers and next() never get null for a
     * MAC.
     */
    public BluetoothVar getBluetoothVarByMAC(String mac) {
        synchronized (mVars) {
            BluetoothVar var = mVars.get(mac);
            if (var == null) {
                var = new BluetoothVar();
                mVars.put(mac, var);
            }
            return var;
        }
    }

    //region link
    /**
     * The link becomes RemoteControlSend's sender of the phone's answers to the watch.
     */
    @Override
    public void startService() {
        // mSender writes only while mReady is true, so answers sent before the link is ready are
        // lost.
        RemoteControlSend.INSTANCE.registerSender(mSender);
    }

    /**
     * Closes the link; answers to the watch go nowhere until startService.
     */
    @Override
    public void endService() {
        // disConnect runs first, so the link is closed before the sender is cleared.
        disConnect();
        RemoteControlSend.INSTANCE.registerSender(null);
    }

    /**
     * @param needSend03 kept for reconnecting; callers don't say what it asks of the watch
     */
    @Override
    public void connect(String mac, boolean needSend03) {
        // Not connected from here until the new link is ready.
        mReady = false;
        // Done on the link thread: closing the old link fails its unanswered commands, and
        // commands enqueued before this link is ready fail in next().
        post(() -> {
            closeGatt();
            mMac = mac;
            mNeedSend03 = needSend03;
            // getDefaultAdapter gives the phone's adapter; getRemoteDevice builds the device from
            // the MAC without scanning.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            // autoConnect false makes this a direct connection attempt, which the timeout below
            // bounds.
            mGatt = device.connectGatt(PresenterAppContext.INSTANCE.getContext(), false, mGattCallback);
            mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT_MS);
        });
    }

    /**
     * Scans for the bound watch and connects when it shows up; a scan that runs out posts the
     * timeout string.
     */
    @Override
    public void connectByScan(boolean needSend03) {
        // Without a bound MAC nothing is scanned and no event is posted.
        String mac = SharedPreferenceService.getBindDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            scanAndConnect(mac, needSend03);
        }
    }

    private void scanAndConnect(String mac, boolean needSend03) {
        PBluetoothScan.INSTANCE.startScan(new IBluetoothScanResultCallBack() {
            // Scan results can still arrive after stopScan, so this flag keeps a second connect
            // from starting.
            private boolean mFound;

            @Override
            public void onLeScan(BluetoothDevice device, int rssi) {
                // MACs are compared ignoring case, so upper or lower case stored MACs both match.
                if (!mFound && mac.equalsIgnoreCase(device.getAddress())) {
                    mFound = true;
                    PBluetoothScan.INSTANCE.stopScan();
                    connect(mac, needSend03);
                }
            }

            @Override
            public void onStopScan(boolean timeout) {
                // Only a stop by timeout posts TIMEOUT; a scan stopped after a match posts nothing
                // here.
                if (timeout) {
                    post(TIMEOUT);
                }
            }
        });
    }

    /**
     * A disconnect asked for by the app: no auto-reconnect follows.
     */
    @Override
    public void disConnect() {
        // Read before clearing, so DISCONNECTED is posted only when a ready link is closed, not
        // for one still connecting.
        boolean wasReady = mReady;
        mReady = false;
        // closeGatt nulls mGatt before disconnecting, so the later state callback for this gatt is
        // ignored and no rescan starts.
        post(() -> {
            closeGatt();
            if (wasReady) {
                post(DISCONNECTED);
            }
        });
    }

    @Override
    public void setIsAutoReconnect(String mac, boolean isAutoReconnect) {
        // Lock shared with onConnectionState, which reads the set on the link thread.
        synchronized (mNoAutoReconnect) {
            if (isAutoReconnect) {
                mNoAutoReconnect.remove(mac);
            } else {
                mNoAutoReconnect.add(mac);
            }
        }
    }

    @Override
    public boolean checkContainPageCommand() {
        // The command waiting for its answer counts too, not just those in the queue.
        synchronized (mQueue) {
            if (isPage(mCurrent)) {
                return true;
            }
            for (Leaf leaf : mQueue) {
                if (isPage(leaf)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isPage(Leaf leaf) {
        // HANDS_KEEP and HANDS_STEP are the hand-moving commands sent by watchMoveKeep and
        // watchMoveOne.
        return leaf != null && (leaf.getCmd() == ProtocolCode.HANDS_KEEP || leaf.getCmd() == ProtocolCode.HANDS_STEP);
    }

    /**
     * Drops every command not yet answered; each fails to its callback.
     */
    public void clearSendCommand() {
        // Posted, so the clearing runs on the link thread after any work already posted there.
        post(this::failAll);
    }
    //endregion

    //region answers to the watch's own commands
    @Override
    public void sendReplyResponse(int type, boolean success) {
        RemoteControlSend.INSTANCE.sendReplyResponse(type, success);
    }

    @Override
    public void sendFindPhoneResponse(int status) {
        RemoteControlSend.INSTANCE.sendFindPhoneResponse(status);
    }

    @Override
    public void sendWorkoutGPSDistance(boolean gpsOn, int distance, int speed, boolean start, boolean pause, boolean resume, boolean stop) {
        RemoteControlSend.INSTANCE.sendWorkoutGPSDistance(gpsOn, distance, speed, start, pause, resume, stop);
    }

    @Override
    public void sendWorkoutGPSStatus(boolean gpsOn) {
        RemoteControlSend.INSTANCE.sendWorkoutGPSStatus(gpsOn);
    }
    //endregion

    //region messages
    @Override
    public void sendSocial(PVBluetoothCallback callback, String title, String content, Date date, byte messageFrom, int index, int total, boolean isLast) {
        set(callback, BluetoothCommandType.SEND_MESSAGE, ProtocolCode.SOCIAL, new Content().num(messageFrom, 1)
                .num(index, 1).num(total, 1).num(isLast ? 1 : 0, 1).time(date).text(title).text(content));
    }

    /**
     * messageId takes 4 bytes and each text a 2-byte length before its UTF-8 bytes; the op byte
     * comes first.
     */
    @Override
    public void sendNewMessage(PVBluetoothCallback callback, MessageBT m) {
        set(callback, BluetoothCommandType.SEND_MESSAGE, ProtocolCode.MESSAGE, new Content().num(m.op, 1)
                .num(m.messageId, 4).num(m.messageType, 1).time(m.dateTime).text(m.title).text(m.phoneNumber).text(m.content));
    }

    /**
     * State byte 1 plays and 0 pauses; sendStop sends 2 on the same command.
     */
    @Override
    public void sendSongName(PVBluetoothCallback callback, boolean isPlay, String name) {
        set(callback, BluetoothCommandType.SEND_MUSIC, ProtocolCode.MUSIC_STATE, new Content().num(isPlay ? 1 : 0, 1).text(name));
    }

    /**
     * An empty name still writes its 2-byte zero length, so the frame has 3 content bytes.
     */
    @Override
    public void sendStop(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.SEND_MUSIC, ProtocolCode.MUSIC_STATE, new Content().num(2, 1).text(""));
    }

    @Override
    public void sendVolume(PVBluetoothCallback callback, int volume) {
        set(callback, BluetoothCommandType.SEND_MUSIC, ProtocolCode.VOLUME, new Content().num(volume, 1));
    }

    /**
     * The first byte picks the call event: 0 here, 1 in sendMissCall, 2 in sendOffCall, all on
     * ProtocolCode.CALL.
     */
    @Override
    public void sendIncomeCall(PVBluetoothCallback callback, String number) {
        set(callback, BluetoothCommandType.SEND_CALL, ProtocolCode.CALL, new Content().num(0, 1).text(number));
    }

    /**
     * Fields go number, time in seconds (4 bytes), then the missed count in one byte.
     */
    @Override
    public void sendMissCall(PVBluetoothCallback callback, String number, Date date, int count) {
        set(callback, BluetoothCommandType.SEND_CALL, ProtocolCode.CALL, new Content().num(1, 1).text(number)
                .time(date).num(count, 1));
    }

    @Override
    public void sendOffCall(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.SEND_CALL, ProtocolCode.CALL, new Content().num(2, 1).text(""));
    }

    /**
     * messageId and the time in seconds go first, 4 bytes each, then number and content as texts.
     */
    @Override
    public void sendSMS(PVBluetoothCallback callback, String number, String content, Date date, int messageId) {
        set(callback, BluetoothCommandType.SEND_SMS, ProtocolCode.SMS, new Content().num(messageId, 4).time(date)
                .text(number).text(content));
    }

    /**
     * Each entry is cast to CalendarBT, so the list must hold only those.
     */
    @Override
    public void setCalendarDayView(PVBluetoothCallback callback, List calendarBTs) {
        Content c = new Content().num(calendarBTs.size(), 1);
        for (Object o : calendarBTs) {
            CalendarBT bt = (CalendarBT) o;
            // Per event: time (4 bytes), reminder count (1), each reminder (2), then title and
            // location texts; one event with two reminders, title "A" and null location makes
            // 1+4+1+4+3+2 = 15 content bytes.
            c.num(bt.time, 4).num(bt.reminders.size(), 1);
            for (int minutes : bt.reminders) {
                c.num(minutes, 2);
            }
            c.text(bt.title).text(bt.location);
        }
        set(callback, BluetoothCommandType.SET_CALENDAR, ProtocolCode.CALENDAR_DAY, c);
    }

    /**
     * A count of 0 with no events clears the day view.
     */
    @Override
    public void clearCalendarDayView(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.SET_CALENDAR, ProtocolCode.CALENDAR_DAY, new Content().num(0, 1));
    }

    /**
     * Eight 8-byte values, 64 content bytes in all.
     */
    @Override
    public void setCalendarMonthView(PVBluetoothCallback callback, long month0, long month1, long month2, long month3, long month4, long month5, long month6, long month7) {
        set(callback, BluetoothCommandType.SET_CALENDAR, ProtocolCode.CALENDAR_MONTH, new Content().num(month0, 8)
                .num(month1, 8).num(month2, 8).num(month3, 8).num(month4, 8).num(month5, 8).num(month6, 8).num(month7, 8));
    }

    /**
     * Unit byte 0 for Celsius and 1 otherwise, then the count; three 8-byte days and a 4-byte city
     * make 2+24+6 = 32 bytes.
     */
    public void sendWeather(PVBluetoothCallback callback, String city, boolean isCelsius, List<WeatherBT> weatherBTs) {
        Content c = new Content().num(isCelsius ? 0 : 1, 1).num(weatherBTs.size(), 1);
        for (WeatherBT bt : weatherBTs) {
            weather(c, bt);
        }
        set(callback, BluetoothCommandType.SEND_WEATHER, ProtocolCode.WEATHER, c.text(city));
    }

    /**
     * A single 8-byte record, without unit, count or city.
     */
    public void sendWeatherEx(PVBluetoothCallback callback, WeatherBT weatherBT) {
        set(callback, BluetoothCommandType.SEND_WEATHER, ProtocolCode.WEATHER_EX, weather(new Content(), weatherBT));
    }

    /**
     * 4-byte time, then type and the current, low and high temperatures in one byte each.
     */
    private static Content weather(Content c, WeatherBT bt) {
        return c.num(bt.time, 4).num(bt.weatherType, 1).num(bt.currentTemp, 1).num(bt.minTemp, 1).num(bt.maxTemp, 1);
    }
    //endregion

    //region settings
    @Override
    public void checkInit(PVBluetoothCallback callback) {
        // The answer's first data byte becomes a Boolean, true only for 1.
        send(callback, BluetoothCommandType.CHECK_INIT, BluetoothCommandType.CHECK_INIT, ProtocolCode.INIT,
                ProtocolCode.KEY_QUERY, new Content(), (r, var) -> new Object[]{r.num(1) == 1});
    }

    @Override
    public void controlDevice(PVBluetoothCallback callback, int command) {
        set(callback, BluetoothCommandType.CONTROL_DEVICE, ProtocolCode.CONTROL, new Content().num(command, 1));
    }

    /**
     * On success the watch's type, id and version are in PSP before the callback runs.
     */
    @Override
    public void bindDevice(PVBluetoothCallback callback, int bindType, String deviceType, String mac) {
        // A failure reports BIND_FAIL instead of BIND_SUCCESS; the answer holds three texts read
        // in order.
        send(callback, BluetoothCommandType.BIND_SUCCESS, BluetoothCommandType.BIND_FAIL, ProtocolCode.BIND,
                ProtocolCode.KEY_SET, new Content().num(bindType, 1).text(deviceType), (r, var) -> {
                    String type = r.text();
                    String id = r.text();
                    String version = r.text();
                    PSP.INSTANCE.setBindInfo(type, id, version);
                    // The MAC stored is the argument, not mMac.
                    PSP.INSTANCE.setMAC(mac);
                    return new Object[]{type, id, version};
                });
    }

    @Override
    public void getBatteryPower(PVBluetoothCallback callback) {
        // The level is one byte and is stored in PSP as the answer is parsed.
        query(callback, BluetoothCommandType.GET_BATTERY_POWER, ProtocolCode.BATTERY, new Content(), (r, var) -> {
            int level = (int) r.num(1);
            PSP.INSTANCE.setBatteryPower(level);
            return new Object[]{level};
        });
    }

    @Override
    public void setTranSpeed(PVBluetoothCallback callback, int speed) {
        set(callback, BluetoothCommandType.SET_TRAN_SPEED, ProtocolCode.TRAN_SPEED, new Content().num(speed, 1));
    }

    /**
     * Hand, direction byte (1 clockwise), then a one-byte code; a page command for
     * checkContainPageCommand.
     */
    @Override
    public void watchMoveKeep(PVBluetoothCallback callback, int hand, boolean clockwise, int code) {
        set(callback, BluetoothCommandType.WATCH_MOVE, ProtocolCode.HANDS_KEEP, new Content().num(hand, 1)
                .num(clockwise ? 1 : 0, 1).num(code, 1));
    }

    /**
     * Same as watchMoveKeep but with a 2-byte angle.
     */
    @Override
    public void watchMoveOne(PVBluetoothCallback callback, int hand, boolean clockwise, int angle) {
        set(callback, BluetoothCommandType.WATCH_MOVE, ProtocolCode.HANDS_STEP, new Content().num(hand, 1)
                .num(clockwise ? 1 : 0, 1).num(angle, 2));
    }

    /**
     * Year takes 2 bytes, the next seven fields 1 byte each, the three time zones 2 each: 15
     * content bytes.
     */
    @Override
    public void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int minute, int second,
                            int weekStart, int hourFormat, int timeZone1, int timeZone2, int timeZone3) {
        set(callback, BluetoothCommandType.SET_DATE_TIME, ProtocolCode.DATE_TIME, new Content().num(year, 2)
                .num(month, 1).num(day, 1).num(hour, 1).num(minute, 1).num(second, 1).num(weekStart, 1)
                .num(hourFormat, 1).num(timeZone1, 2).num(timeZone2, 2).num(timeZone3, 2));
    }

    @Override
    public void getSwitchSetting(PVBluetoothCallback callback) {
        // Same reader as the two setters, since every switch answer carries the whole word.
        query(callback, BluetoothCommandType.GET_SWITCH, ProtocolCode.SWITCH, new Content(), PBluetooth::switches);
    }

    @Override
    public void setSwitchSetting(PVBluetoothCallback callback, int switchBit, boolean on) {
        // Sends a bit index and on (1) or off (0); the answer still gives the whole word.
        send(callback, BluetoothCommandType.SET_SWITCH, BluetoothCommandType.SET_SWITCH, ProtocolCode.SWITCH_BIT,
                ProtocolCode.KEY_SET, new Content().num(switchBit, 1).num(on ? 1 : 0, 1), PBluetooth::switches);
    }

    @Override
    public void setSwitchSetting(PVBluetoothCallback callback, int switchValue) {
        // Writes the whole switch word in 4 bytes.
        send(callback, BluetoothCommandType.SET_ALL_SWITCH, BluetoothCommandType.SET_ALL_SWITCH, ProtocolCode.SWITCH,
                ProtocolCode.KEY_SET, new Content().num(switchValue, 4), PBluetooth::switches);
    }

    /** The watch answers every switch command with its whole switch word, kept in PSP. */
    private static Object[] switches(Reader r, BluetoothVar var) {
        // The 4-byte word is cast to int, so its top bit becomes the sign.
        int word = (int) r.num(4);
        PSP.INSTANCE.setSwitchValue(word);
        return new Object[]{word};
    }

    /**
     * objects[0] is a long[] {index, image address}.
     */
    @Override
    public void getCustomizeWatchFace(PVBluetoothCallback callback, int index, byte[] crc) {
        // crc is written raw here, without the one-byte length that setCustomizeWatchFace puts
        // before it.
        query(callback, BluetoothCommandType.GET_CUSTOMIZE_WATCH_FACE, ProtocolCode.WATCH_FACE,
                new Content().num(index, 1).bytes(crc), (r, var) -> new Object[]{new long[]{r.num(1), r.num(4)}});
    }

    @Override
    public void setCustomizeWatchFace(PVBluetoothCallback callback, int index, boolean isDefault, byte[] crc, CustomizeWatchFaceBT bt) {
        // crc gets a one-byte length prefix.
        Content c = new Content().num(index, 1).num(isDefault ? 1 : 0, 1).num(crc.length, 1).bytes(crc)
                .num(bt.protocolType, 1).num(bt.pointStyle, 1);
        // Eight coordinates in this fixed order; the watch reads them by position.
        for (byte[] xy : new byte[][]{bt.heartRateCoordinate, bt.stepCoordinate, bt.caloriesCoordinate,
                bt.distanceCoordinate, bt.sportTimeCoordinate, bt.dateCoordinate, bt.weatherCoordinate, bt.batteryCoordinate}) {
            // A missing coordinate becomes four 0xFF bytes, keeping every later coordinate at its
            // place.
            c.bytes(xy != null ? xy : new byte[]{-1, -1, -1, -1});
        }
        set(callback, BluetoothCommandType.SET_CUSTOMIZE_WATCH_FACE, ProtocolCode.WATCH_FACE, c);
    }
    //endregion

    //region workouts
    @Override
    public void getRealTimeSportDataCount(PVBluetoothCallback callback) {
        // The 2-byte count is kept in the watch's BluetoothVar as well as returned.
        query(callback, BluetoothCommandType.GET_REAL_TIME_SPORT_DATA_COUNT, ProtocolCode.SPORT_COUNT, new Content(), (r, var) -> {
            var.realTimeSportCount = (int) r.num(2);
            return new Object[]{var.realTimeSportCount};
        });
    }

    @Override
    public void getRealTimeSportTime(PVBluetoothCallback callback, int count) {
        // GetRealTimeSportData reads the answer; Done gives realTimeSportBTDataList from the
        // watch's BluetoothVar when Result.onSuccess runs.
        enqueue(new GetRealTimeSportData(new Result(callback, BluetoothCommandType.GET_REAL_TIME_SPORT_DATA,
                BluetoothCommandType.GET_REAL_TIME_SPORT_DATA, var -> new Object[]{var.realTimeSportBTDataList}), 2, 0, count));
    }

    /**
     * An empty set on the sport data command; only the result byte comes back.
     */
    @Override
    public void deleteRealTimeSportTime(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.DELETE_REAL_TIME_SPORT_DATA, ProtocolCode.REAL_TIME_SPORT_DATA, new Content());
    }

    @Override
    public void getGPSCount(PVBluetoothCallback callback, int type) {
        // The answer is a 4-byte count returned as an int.
        query(callback, BluetoothCommandType.GET_GPS_COUNT, ProtocolCode.GPS_COUNT, new Content().num(type, 1),
                (r, var) -> new Object[]{(int) r.num(4)});
    }

    /**
     * objects[0] is the watch's points by workout start (seconds), BluetoothVar.gpsBTSparseArray.
     */
    @Override
    public void getGPSDataEx(PVBluetoothCallback callback, IGPSDataCallback gpsDataCallback, int start, int total) {
        // GetGPSDataEx reads the answer, passing points to gpsDataCallback; Done gives
        // gpsBTSparseArray at success.
        enqueue(new GetGPSDataEx(new Result(callback, BluetoothCommandType.GET_GPS_DATA_EX,
                BluetoothCommandType.GET_GPS_DATA_EX, var -> new Object[]{var.gpsBTSparseArray}), gpsDataCallback, 2, start, total));
    }

    /**
     * An empty set on the GPS data command.
     */
    @Override
    public void deleteAllGPSData(PVBluetoothCallback callback) {
        set(callback, BluetoothCommandType.DELETE_GPS_DATA_EX, ProtocolCode.GPS_DATA_EX, new Content());
    }
    //endregion

    //region commands
    private void set(PVBluetoothCallback callback, BluetoothCommandType type, byte cmd, Content content) {
        // No reader, so Result keeps its empty objects and the callback gets length 0.
        send(callback, type, type, cmd, ProtocolCode.KEY_SET, content, null);
    }

    /**
     * The answer's data goes through answer into the Result's objects.
     */
    private void query(PVBluetoothCallback callback, BluetoothCommandType type, byte cmd, Content content, Answer answer) {
        send(callback, type, type, cmd, ProtocolCode.KEY_QUERY, content, answer);
    }

    /**
     * type is reported on success and failType on failure; only bindDevice passes two different
     * types.
     */
    private void send(PVBluetoothCallback callback, BluetoothCommandType type, BluetoothCommandType failType, byte cmd,
                      byte key, Content content, Answer answer) {
        // No Done here; the answer lambda below fills mObjects instead.
        Result result = new Result(callback, type, failType, null);
        // Content is turned into bytes now, so the caller's values are fixed when the command is
        // queued.
        enqueue(command(result, cmd, key, content.toByteArray(),
                answer == null ? null : (r, var) -> result.mObjects = answer.read(r, var)));
    }

    /**
     * A command over the link for POta: its answer carries the result byte only.
     */
    void send(byte cmd, byte[] content, IBluetoothResultCallback callback) {
        // Package-private so POta in this package can send through the same queue.
        enqueue(command(callback, cmd, ProtocolCode.KEY_SET, content, null));
    }

    /**
     * A command answered with result(1) then data, which answer reads (and keeps what callers read
     * next) before the callback runs.
     */
    private static Leaf command(IBluetoothResultCallback callback, byte cmd, byte key, byte[] content, Answer answer) {
        // bluetoothVar is the one next() sets just before writing, so answers are stored for the
        // connected watch.
        Leaf leaf = new Leaf(callback, cmd, key) {
            @Override
            public int parse80BytesArray(int contentLen, byte[] data) {
                // An answer with no content gives -1; otherwise its first byte is the result.
                int result = contentLen > 0 ? data[0] & 0xFF : -1;
                // Data is read only when the result is 0, so a refused command leaves the objects
                // as they were.
                if (result == 0 && answer != null) {
                    answer.read(new Reader(data), bluetoothVar);
                }
                return result;
            }
        };
        // The content length goes into a 2-byte header field.
        leaf.setContentLen(ParseUtil.intToByteArray(content.length, 2));
        leaf.setContent(content);
        return leaf;
    }

    /**
     * Any thread may call this; the lock guards mQueue and next() is posted to run on the link
     * thread.
     */
    private void enqueue(Leaf leaf) {
        synchronized (mQueue) {
            mQueue.add(leaf);
        }
        post(this::next);
    }

    /** Writes the next command once the one before has its answer; without a link all fail. */
    private void next() {
        // With no ready link every queued and waiting command fails at once with NO_ANSWER instead
        // of waiting.
        if (!mReady) {
            failAll();
            return;
        }
        Leaf leaf;
        synchronized (mQueue) {
            // An answer still pending, or nothing queued, leaves the queue as it is; finishCurrent
            // calls next() again.
            if (mCurrent != null || mQueue.isEmpty()) {
                return;
            }
            leaf = mQueue.poll();
            mCurrent = leaf;
        }
        // The parse writes into this MAC's BluetoothVar, the same one Result reads at success.
        leaf.setBluetoothVar(getBluetoothVarByMAC(mMac));
        write(leaf.getSendBytes());
        // Set after the write is queued; onFrame clears it on the answer.
        mHandler.postDelayed(mCommandTimeout, COMMAND_TIMEOUT_MS);
    }

    private void onFrame(byte[] frame) {
        // The watch's own commands go to RemoteControlSend; a frame it claims never reaches the
        // queue.
        if (RemoteControlSend.INSTANCE.receive(frame)) {
            return;
        }
        Leaf leaf;
        synchronized (mQueue) {
            leaf = mCurrent;
        }
        // A frame that doesn't answer the waiting command is logged and dropped, and the timeout
        // keeps running.
        if (leaf == null || !leaf.isAnswer(frame)) {
            LogUtil.w(TAG, "unexpected frame " + Arrays.toString(frame));
            return;
        }
        mHandler.removeCallbacks(mCommandTimeout);
        if (leaf.parseAnswer(frame) == 3) {
            // More frames of this answer follow; each restarts the time limit.
            mHandler.postDelayed(mCommandTimeout, COMMAND_TIMEOUT_MS);
            return;
        }
        // Code 0 ends the command without failing it; its report came from parseAnswer.
        finishCurrent(0);
    }

    /** Ends the command being answered; code NO_ANSWER fails it first. */
    private void finishCurrent(int code) {
        // mCurrent is taken and cleared under the lock so next() can take the following command.
        Leaf leaf;
        synchronized (mQueue) {
            leaf = mCurrent;
            mCurrent = null;
        }
        mHandler.removeCallbacks(mCommandTimeout);
        // Only the timeout passes NO_ANSWER, so only then does the callback get a failure here.
        if (leaf != null && code == NO_ANSWER) {
            fail(leaf);
        }
        // Sends the next command, or fails them all if the link is gone.
        next();
    }

    /**
     * Commands are copied and cleared under the lock, then failed outside it, so callbacks never
     * run while the lock is held.
     */
    private void failAll() {
        List<Leaf> failed;
        synchronized (mQueue) {
            failed = new LinkedList<>(mQueue);
            if (mCurrent != null) {
                // The waiting command goes first, so failures come in the order the commands were
                // sent.
                failed.add(0, mCurrent);
            }
            mQueue.clear();
            mCurrent = null;
        }
        mHandler.removeCallbacks(mCommandTimeout);
        for (Leaf leaf : failed) {
            fail(leaf);
        }
    }

    private static void fail(Leaf leaf) {
        if (leaf.getCallback() != null) {
            // Code NO_ANSWER makes Result call the plain onFail even for a
            // PVBluetoothResultCallback.
            leaf.getCallback().onFail(leaf, NO_ANSWER);
        }
    }

    /** Reads an answer's data after its result byte. */
    private interface Answer {
        /**
         * r stands after the result byte; what it returns becomes the success objects.
         */
        Object[] read(Reader r, BluetoothVar var);
    }

    /** The objects of a protocol class's answer, from the watch's BluetoothVar. */
    private interface Done {
        /**
         * Run once at success, after the protocol class has filled the BluetoothVar.
         */
        Object[] objects(BluetoothVar var);
    }

    /**
     * Reports a command's answer to its PVBluetoothCallback with the link's MAC; done, if given,
     * gives the objects from the watch's BluetoothVar.
     */
    private class Result implements IBluetoothResultCallback {
        /**
         * May be null, then answers are only logged.
         */
        private final PVBluetoothCallback mCallback;
        private final BluetoothCommandType mType;
        private final BluetoothCommandType mFailType;
        private final Done mDone;
        /**
         * Stays empty for commands without a reader, so objects.length in the callback is 0.
         */
        private Object[] mObjects = new Object[0];

        Result(PVBluetoothCallback callback, BluetoothCommandType type, BluetoothCommandType failType,
               Done done) {
            mCallback = callback;
            mType = type;
            mFailType = failType;
            mDone = done;
        }

        @Override
        public void onSuccess(Leaf leaf) {
            // Done replaces any objects read earlier, using the BluetoothVar of the current MAC.
            if (mDone != null) {
                mObjects = mDone.objects(getBluetoothVarByMAC(mMac));
            }
            // Read on the link thread before posting, so a later connect can't change the MAC the
            // callback gets.
            String mac = mMac;
            if (mCallback != null) {
                mMainHandler.post(() -> mCallback.onSuccess(mObjects, 0, mObjects.length, mac, mType));
            }
        }

        @Override
        public void onFail(Leaf leaf, int code) {
            LogUtil.w(TAG, mType + " failed: " + code);
            String mac = mMac;
            // A code from the watch goes to the code-carrying onFail; NO_ANSWER, or a plain
            // callback, gets onFail without a code.
            if (mCallback instanceof PVBluetoothResultCallback && code != NO_ANSWER) {
                mMainHandler.post(() -> ((PVBluetoothResultCallback) mCallback).onFail(mac, mFailType, code));
            } else if (mCallback != null) {
                mMainHandler.post(() -> mCallback.onFail(mac, mFailType));
            }
        }
    }

    private static final class Content extends ByteArrayOutputStream {
        /**
         * Writes exactly length bytes of ParseUtil's encoding, so num(5, 2) adds 2 bytes.
         */
        Content num(long value, int length) {
            write(ParseUtil.longToByteArray(value, length), 0, length);
            return this;
        }

        Content time(Date date) {
            // Seconds since the epoch in 4 bytes.
            return num(date.getTime() / 1000, 4);
        }

        Content text(String text) {
            // Null is sent as empty, so "Hi" takes 4 bytes (2 of length, 2 of UTF-8) and null
            // takes 2.
            byte[] b = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            return num(b.length, 2).bytes(b);
        }

        Content bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }
    }

    private static final class Reader {
        private final byte[] mData;
        /**
         * Starts at 1 to skip the result byte that parse80BytesArray already read.
         */
        private int mPos = 1;

        Reader(byte[] data) {
            mData = data;
        }

        /**
         * Advances first, then reads the inclusive range just passed; num(4) from the start reads
         * bytes 1 to 4 and leaves mPos at 5.
         */
        long num(int length) {
            mPos += length;
            return ParseUtil.bytesToLong(mData, mPos - length, mPos - 1);
        }

        String text() {
            // Reads a 2-byte length, then that many UTF-8 bytes.
            int length = (int) num(2);
            mPos += length;
            return new String(mData, mPos - length, length, StandardCharsets.UTF_8);
        }
    }
    //endregion

    //region GATT, on the link thread
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // GATT callbacks come on Bluetooth threads; each is reposted so all link state changes
            // on the link thread.
            mHandler.post(() -> onConnectionState(gatt, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(() -> {
                // A callback from a closed gatt no longer matches mGatt and is ignored.
                if (gatt == mGatt) {
                    // Frames are cut to the granted MTU less the ATT header.
                    mChunkSize = mtu - 3;
                    // Service discovery starts only after the MTU exchange ends.
                    gatt.discoverServices();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> onServices(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> onNotifying(gatt, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    // The last write is done, so the next chunk may start.
                    mWriting = false;
                    writeChunk();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Copied at once, so a later notification can't change these bytes before the link
            // thread reads them.
            byte[] copy = value.clone();
            mHandler.post(() -> {
                if (gatt == mGatt) {
                    onNotify(copy);
                }
            });
        }

        // Before API 33 the value comes only in the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    private void onConnectionState(BluetoothGatt gatt, int status, int newState) {
        // Ignores callbacks from a gatt that closeGatt already dropped, such as after disConnect
        // or a new connect.
        if (gatt != mGatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // If the MTU request can't start, discovery runs at once with 20-byte writes.
            if (!gatt.requestMtu(MTU)) {
                gatt.discoverServices();
            }
            return;
        }
        // Any other state is a lost or failed link; wasReady tells a drop from a failed setup.
        boolean wasReady = mReady;
        String mac = mMac;
        closeGatt();
        // A link that never got ready posts CONNECTED_EXCEPTION and isn't rescanned.
        if (!wasReady) {
            post(CONNECTED_EXCEPTION);
            return;
        }
        post(DISCONNECTED);
        boolean autoReconnect;
        synchronized (mNoAutoReconnect) {
            // Same lock as setIsAutoReconnect, which may run on another thread.
            autoReconnect = !mNoAutoReconnect.contains(mac);
        }
        if (autoReconnect) {
            // A ready link that dropped is rescanned with the same needSend03, unless its MAC
            // opted out.
            scanAndConnect(mac, mNeedSend03);
        }
    }

    private void onServices(BluetoothGatt gatt, int status) {
        if (gatt != mGatt) {
            return;
        }
        BluetoothGattService service = gatt.getService(ProtocolCode.SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(ProtocolCode.NOTIFY_UUID);
        mWriteChar = service == null ? null : service.getCharacteristic(ProtocolCode.WRITE_UUID);
        // Any missing piece or a failed discovery ends the attempt; the connect timeout is
        // cancelled by closeGatt.
        if (status != BluetoothGatt.GATT_SUCCESS || notify == null || mWriteChar == null
                || !gatt.setCharacteristicNotification(notify, true)) {
            closeGatt();
            post(CONNECTED_EXCEPTION);
            return;
        }
        // Notifications reach the phone only after the watch's CCC descriptor is written;
        // onDescriptorWrite then calls onNotifying.
        BluetoothGattDescriptor ccc = notify.getDescriptor(ProtocolCode.CCC_UUID);
        ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(ccc);
    }

    private void onNotifying(BluetoothGatt gatt, int status) {
        if (gatt != mGatt) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            closeGatt();
            post(CONNECTED_EXCEPTION);
            return;
        }
        // The link is complete, so the connect timeout is cancelled before mReady is set.
        mHandler.removeCallbacks(mConnectTimeout);
        mReady = true;
        LogUtil.i(TAG, "connected " + mMac);
        post(CONNECTED);
        // Starts the queue for commands enqueued since mReady became true.
        next();
    }

    /** Closes the link; commands still unanswered fail. */
    private void closeGatt() {
        // Cancels a pending connect timeout so it can't close a newer link.
        mHandler.removeCallbacks(mConnectTimeout);
        mReady = false;
        if (mGatt != null) {
            BluetoothGatt gatt = mGatt;
            // mGatt is nulled before disconnect, so the state callback this causes finds no match
            // and is ignored.
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
        // Pieces and partial frames of the old link must not reach a new one.
        mChunks.clear();
        mWriting = false;
        mIn = new byte[0];
        // Every command not yet answered fails with NO_ANSWER.
        failAll();
    }

    /** Splits a frame into writes of at most MTU - 3 bytes, each sent after the one before. */
    private void write(byte[] frame) {
        // With 244-byte chunks a 500-byte frame goes as 244, 244 and 12 bytes.
        for (int i = 0; i < frame.length; i += mChunkSize) {
            mChunks.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + mChunkSize)));
        }
        writeChunk();
    }

    private void writeChunk() {
        // Waits while a write is in flight; onCharacteristicWrite calls this again when it ends.
        if (mWriting || mChunks.isEmpty() || mGatt == null) {
            return;
        }
        mWriteChar.setValue(mChunks.poll());
        // mWriting holds whether the stack took the write, so only a started write blocks the next
        // chunk.
        mWriting = mGatt.writeCharacteristic(mWriteChar);
    }

    /** Joins notified pieces into frames by the length in each frame's header. */
    private void onNotify(byte[] value) {
        // New bytes are added after what is left from earlier notifications.
        byte[] in = Arrays.copyOf(mIn, mIn.length + value.length);
        System.arraycopy(value, 0, in, mIn.length, value.length);
        mIn = in;
        // A frame has a 4-byte header whose bytes 2 and 3 give the content length; content length
        // 10 makes a 14-byte frame, and 20 bytes on hand leave 6 for the next frame.
        while (mIn.length >= 4) {
            int length = 4 + (int) ParseUtil.bytesToLong(mIn, 2, 3);
            if (mIn.length < length) {
                // An unfinished frame waits in mIn for more notifications.
                return;
            }
            byte[] frame = Arrays.copyOf(mIn, length);
            mIn = Arrays.copyOfRange(mIn, length, mIn.length);
            // The loop goes on, since one notification can hold several frames.
            onFrame(frame);
        }
    }

    /**
     * Queues work on the link thread behind any work already posted there.
     */
    private void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Connection events go out as plain strings on the default EventBus; the overload is picked by
     * the String argument.
     */
    private static void post(String connectionEvent) {
        EventBus.getDefault().post(connectionEvent);
    }
    //endregion
}
