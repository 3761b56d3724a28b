/* Stand-in for the watch (a Bluetooth LE device that can't be had here), played through Robolectric's Bluetooth shadows; see the class comment. */
package cn.selnorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.SystemClock;

import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stands in for the watch, a Bluetooth LE peripheral that can't be had here. It plays the
 * peripheral through Robolectric's Bluetooth shadows: it advertises its name, accepts the app's
 * connection with the service of ProtocolCode, answers each command frame from the state below and
 * applies each set command to it, and sends the watch's own commands. A test or a run sets the
 * state through the public fields; frames come and go on the thread that writes (the app's link
 * thread) or on the caller's.
 */
public class WatchStandIn {

    public final String mac;
    public final String name;

    /** When set the watch takes every frame and answers none. */
    public volatile boolean silent;
    /** Whether the app has enabled notifications, the last step of its connection. */
    public volatile boolean connected;

    public int battery = 80;
    public boolean initialised = true;
    public boolean acceptBind = true;
    public String deviceType = "X11";
    public String watchId = "SW-0001";
    public String version = "1.0.0";
    public boolean bound;
    public int bindType;
    public int switches;
    /** year, month, day, hour, minute, second, weekStart, hourFormat, three time zones; null until set. */
    public int[] dateTime;
    /** Degrees of the hour and minute hands. */
    public int hourHand;
    public int minuteHand;
    /** Last HANDS_KEEP code; -1 before any. */
    public int handsCode = -1;
    public int transferSpeed;
    public int volume;
    public long[] calendarMonths;
    /** Records, sent in order and numbered from 1. */
    public final List<RealTimeSportBT> workouts = new ArrayList<>();
    /** GPS points {latitude, longitude, altitude} of each workout, by its start (seconds). */
    public final Map<Long, List<double[]>> tracks = new LinkedHashMap<>();
    /** Where the next custom face image goes; answered unless the asked crc is the face's. */
    public long faceAddress = 0x100000;
    public byte[] faceCrc;
    /** The eight widget coordinates of the custom face, 4 bytes each. */
    public byte[] faceLayout;
    public int facePointStyle;
    /** The last image received whole, with its address and type. */
    public byte[] image;
    public byte[] imageAddress;
    public byte[] imageType;
    /** What the watch shows: messages, calls, SMS, music, weather, calendar, controls, in order. */
    public final List<String> shown = new ArrayList<>();
    /** The phone's answers to the watch's own commands, in order. */
    public final List<String> answers = new ArrayList<>();

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mApp;
    private BluetoothGattCharacteristic mNotify;
    private int mMtu = 23;
    private byte[] mIn = new byte[0];
    private ByteArrayOutputStream mUpload;
    private byte[] mUploadHeader;

    private WatchStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /**
     * Switches Bluetooth on (broadcasting the change) if it is off, and puts the watch in range:
     * scans find it and connections to mac reach it.
     */
    public static WatchStandIn install(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            shadowOf(adapter).setEnabled(true);
            // The change is sent as one broadcast, straight from STATE_OFF to STATE_ON. Android
            // instead passes through STATE_TURNING_ON and broadcasts each step.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        }
        WatchStandIn watch = new WatchStandIn(mac, name);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(watch::accept);
        // Every scan result carries the same fixed signal strength of -50 dBm. A real radio's
        // reading varies from scan to scan.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(watch.advertisement()), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        // Each scanner that is already running is told of this one result once, on the calling
        // thread. With CALLBACK_TYPE_ALL_MATCHES, Android keeps reporting a real advertiser for as
        // long as the scan runs.
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return watch;
    }

    /** Flags, complete name, and the service's 128-bit UUID (little endian). */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(3 + 2 + n.length + 18).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 1, 6}).put((byte) (n.length + 1)).put((byte) 0x09).put(n).put((byte) 17).put((byte) 0x07);
        b.putLong(ProtocolCode.SERVICE_UUID.getLeastSignificantBits()).putLong(ProtocolCode.SERVICE_UUID.getMostSignificantBits());
        return b.array();
    }

    private synchronized void accept(BluetoothGatt gatt) {
        mGatt = gatt;
        mMtu = 23;
        mIn = new byte[0];
        connected = false;
        BluetoothGattService service = new BluetoothGattService(ProtocolCode.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(ProtocolCode.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        mNotify = new BluetoothGattCharacteristic(ProtocolCode.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mNotify.addDescriptor(new BluetoothGattDescriptor(ProtocolCode.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mNotify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(mNotify);
        mApp = shadow.getGattCallback();
        shadow.setGattCallback(new Peripheral(mApp));
        shadow.notifyConnection(mac);
    }

    /** Sees what the app's callback is told, forwarding all of it. */
    private class Peripheral extends BluetoothGattCallback {
        private final BluetoothGattCallback mAppCallback;

        Peripheral(BluetoothGattCallback app) {
            mAppCallback = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
            }
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mMtu = mtu;
            mAppCallback.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
            connected = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
            received(characteristic.getValue());
        }
    }

    // ---- The watch's own commands ----

    public void findPhone(boolean start) {
        command(ProtocolCode.FIND_PHONE, start ? 1 : 0);
    }

    /** One of ProtocolCode.MUSIC_*; MUSIC_VOLUME takes the volume after it. */
    public void musicKey(int... action) {
        command(ProtocolCode.MUSIC, action);
    }

    public void answerCall(boolean accept) {
        command(ProtocolCode.INCOMING_CALL, accept ? 0 : 1);
    }

    /** name is the contact's name or number for types 0 and 2; body may be empty. */
    public void smsReply(int type, int index, int crc, int key, String name, String body) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        send(ProtocolCode.REPLY, ProtocolCode.KEY_SET, ByteBuffer.allocate(6 + n.length + b.length).put((byte) type)
                .put((byte) index).put((byte) crc).putShort((short) key).put((byte) n.length).put(n).put(b).array());
    }

    /** Status as IRemoteControlCommand.workoutGetGPS; times in seconds. */
    public void workoutGps(int status, long start, long pause, long resume, long end) {
        send(ProtocolCode.WORKOUT_GPS, ProtocolCode.KEY_SET, ByteBuffer.allocate(17).put((byte) status).putInt((int) start)
                .putInt((int) pause).putInt((int) resume).putInt((int) end).array());
    }

    public void requestWeather() {
        command(ProtocolCode.REQUEST, ProtocolCode.REQUEST_WEATHER);
    }

    public void endCalibration() {
        command(ProtocolCode.RECTIFY, ProtocolCode.RECTIFY_END);
    }

    public void brightness(int status) {
        command(ProtocolCode.BRIGHTNESS, status);
    }

    /** Any other command of the watch, one byte each. */
    public void command(byte cmd, int... content) {
        byte[] c = new byte[content.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = (byte) content[i];
        }
        send(cmd, ProtocolCode.KEY_SET, c);
    }

    // ---- Frames ----

    private synchronized void received(byte[] chunk) {
        byte[] in = Arrays.copyOf(mIn, mIn.length + chunk.length);
        System.arraycopy(chunk, 0, in, mIn.length, chunk.length);
        mIn = in;
        while (mIn.length >= 4 && mIn.length >= 4 + ParseUtil.bytesToLong(mIn, 2, 3)) {
            int length = 4 + (int) ParseUtil.bytesToLong(mIn, 2, 3);
            ByteBuffer content = ByteBuffer.wrap(Arrays.copyOfRange(mIn, 4, length));
            byte cmd = mIn[0];
            byte key = mIn[1];
            mIn = Arrays.copyOfRange(mIn, length, mIn.length);
            if (key == ProtocolCode.KEY_ANSWER) {
                phoneAnswered(cmd, content);
            } else if (!silent) {
                handle(cmd, key == ProtocolCode.KEY_SET, content);
            }
        }
    }

    private void handle(byte cmd, boolean set, ByteBuffer in) {
        ByteBuffer out = ByteBuffer.allocate(256);
        switch (cmd) {
            case ProtocolCode.MESSAGE:
                shown.add("message " + in.get() + " " + in.getInt() + " " + in.get() + " " + in.getInt() + " "
                        + text(in) + " " + text(in) + " " + text(in));
                break;
            case ProtocolCode.SOCIAL:
                shown.add("social " + in.get() + " " + in.get() + "/" + in.get() + " " + in.get() + " " + in.getInt()
                        + " " + text(in) + " " + text(in));
                break;
            case ProtocolCode.MUSIC_STATE:
                shown.add("music " + in.get() + " " + text(in));
                break;
            case ProtocolCode.VOLUME:
                volume = in.get();
                break;
            case ProtocolCode.CALL:
                shown.add("call " + in.get() + " " + text(in) + (in.hasRemaining() ? " " + in.getInt() + " " + in.get() : ""));
                break;
            case ProtocolCode.SMS:
                shown.add("sms " + in.getInt() + " " + in.getInt() + " " + text(in) + " " + text(in));
                break;
            case ProtocolCode.CALENDAR_DAY:
                shown.removeIf(s -> s.startsWith("calendar "));
                for (int i = in.get(); i > 0; i--) {
                    StringBuilder s = new StringBuilder("calendar " + in.getInt());
                    for (int r = in.get(); r > 0; r--) {
                        s.append(" -").append(in.getShort());
                    }
                    shown.add(s.append(" ").append(text(in)).append(" ").append(text(in)).toString());
                }
                break;
            case ProtocolCode.CALENDAR_MONTH:
                calendarMonths = new long[8];
                in.asLongBuffer().get(calendarMonths);
                break;
            case ProtocolCode.WEATHER:
                StringBuilder w = new StringBuilder(in.get() == 0 ? "C" : "F");
                for (int i = in.get(); i > 0; i--) {
                    w.append(" ").append(in.getInt()).append(":").append(in.get()).append(":").append(in.get())
                            .append(":").append(in.get()).append(":").append(in.get());
                }
                shown.add("weather " + text(in) + " " + w);
                break;
            case ProtocolCode.WEATHER_EX:
                shown.add("weather today " + in.getInt() + ":" + in.get() + ":" + in.get() + ":" + in.get() + ":" + in.get());
                break;
            case ProtocolCode.INIT:
                out.put((byte) (initialised ? 1 : 0));
                break;
            case ProtocolCode.CONTROL:
                shown.add("control " + in.get());
                break;
            case ProtocolCode.BIND:
                if (!acceptBind) {
                    answer(cmd, 1, out);
                    return;
                }
                bound = true;
                bindType = in.get();
                putText(out, deviceType);
                putText(out, watchId);
                putText(out, version);
                break;
            case ProtocolCode.BATTERY:
                out.put((byte) battery);
                break;
            case ProtocolCode.TRAN_SPEED:
                transferSpeed = in.get();
                break;
            case ProtocolCode.HANDS_KEEP:
                in.getShort();
                handsCode = in.get();
                break;
            case ProtocolCode.HANDS_STEP:
                boolean hour = in.get() == 0;
                int step = (in.get() == 1 ? 1 : -1) * in.getShort();
                if (hour) {
                    hourHand = Math.floorMod(hourHand + step, 360);
                } else {
                    minuteHand = Math.floorMod(minuteHand + step, 360);
                }
                break;
            case ProtocolCode.DATE_TIME:
                dateTime = new int[]{in.getShort(), in.get(), in.get(), in.get(), in.get(), in.get(), in.get(), in.get(),
                        in.getShort(), in.getShort(), in.getShort()};
                break;
            case ProtocolCode.SWITCH:
                if (set) {
                    switches = in.getInt();
                }
                out.putInt(switches);
                break;
            case ProtocolCode.SWITCH_BIT:
                int bit = 1 << in.get();
                switches = in.get() == 1 ? switches | bit : switches & ~bit;
                out.putInt(switches);
                break;
            case ProtocolCode.WATCH_FACE:
                if (set) {
                    in.getShort();
                    faceCrc = new byte[in.get()];
                    in.get(faceCrc);
                    in.get();
                    facePointStyle = in.get();
                    faceLayout = new byte[32];
                    in.get(faceLayout);
                } else {
                    out.put(in.get());
                    byte[] crc = new byte[in.remaining()];
                    in.get(crc);
                    out.putInt((int) (Arrays.equals(crc, faceCrc) ? 0xFFFFFFFFL : faceAddress));
                }
                break;
            case ProtocolCode.IMAGE:
                if (!upload(in)) {
                    answer(cmd, 1, out);
                    return;
                }
                break;
            case ProtocolCode.SPORT_COUNT:
                out.putShort((short) workouts.size());
                break;
            case ProtocolCode.REAL_TIME_SPORT_DATA:
                if (set) {
                    workouts.clear();
                    break;
                }
                for (int i = 0; i < workouts.size(); i++) {
                    RealTimeSportBT r = workouts.get(i);
                    send(cmd, ProtocolCode.KEY_ANSWER, ByteBuffer.allocate(43).putShort((short) (i + 1)).putInt((int) r.startTime)
                            .putInt(r.walk).putInt(r.calory).putInt(r.distance).putInt(r.sportMin).putInt(r.heartRate)
                            .putInt((int) r.endTime).put((byte) r.sportType).putInt(r.stepPace).putInt(r.smoothVelocity)
                            .putInt(r.lapOfTime).array());
                }
                return;
            case ProtocolCode.GPS_COUNT:
                int count = 0;
                for (List<double[]> points : tracks.values()) {
                    count += points.size();
                }
                out.putInt(count);
                break;
            case ProtocolCode.GPS_DATA_EX:
                if (set) {
                    tracks.clear();
                    break;
                }
                sendTracks(in.getShort());
                return;
            default:
                return;
        }
        answer(cmd, 0, out);
    }

    /** Points from start on, each with its workout's start, so they group by workout. */
    private void sendTracks(int start) {
        int n = 0;
        int pkg = 0;
        for (Map.Entry<Long, List<double[]>> track : tracks.entrySet()) {
            pkg++;
            int seq = 0;
            for (double[] p : track.getValue()) {
                seq++;
                if (n++ < start) {
                    continue;
                }
                send(ProtocolCode.GPS_DATA_EX, ProtocolCode.KEY_ANSWER, ByteBuffer.allocate(22).put((byte) pkg).putShort((short) seq)
                        .putInt(track.getKey().intValue()).put((byte) 3).putInt((int) Math.round(p[0] * 1e6))
                        .putInt((int) Math.round(p[1] * 1e6)).putInt((int) p[2]).putShort((short) 0).array());
            }
        }
    }

    /** Steps 0 start, 1 data, 2 end; false when the end finds bytes missing. */
    private boolean upload(ByteBuffer in) {
        switch (in.get()) {
            case 0:
                mUploadHeader = new byte[16];
                in.get(mUploadHeader);
                mUpload = new ByteArrayOutputStream();
                return true;
            case 1:
                in.getShort();
                mUpload.write(in.array(), in.position(), in.remaining());
                return true;
            default:
                if (mUpload.size() != ByteBuffer.wrap(mUploadHeader, 12, 4).getInt()) {
                    return false;
                }
                image = mUpload.toByteArray();
                imageAddress = Arrays.copyOfRange(mUploadHeader, 0, 4);
                imageType = Arrays.copyOfRange(mUploadHeader, 4, 12);
                return true;
        }
    }

    private void phoneAnswered(byte cmd, ByteBuffer in) {
        switch (cmd) {
            case ProtocolCode.REPLY:
                answers.add("reply " + in.get() + " " + in.get());
                break;
            case ProtocolCode.FIND_PHONE:
                answers.add("find phone " + in.get());
                break;
            case ProtocolCode.WORKOUT_GPS:
                // tag, length, value records
                StringBuilder s = new StringBuilder("workout");
                while (in.hasRemaining()) {
                    byte tag = in.get();
                    byte[] value = new byte[in.get()];
                    in.get(value);
                    s.append(" ").append(tag).append("=").append(ParseUtil.bytesToLong(value, 0, value.length - 1));
                }
                answers.add(s.toString());
                break;
            default:
                answers.add("answer " + cmd);
        }
    }

    private void answer(byte cmd, int result, ByteBuffer data) {
        byte[] content = new byte[1 + data.position()];
        content[0] = (byte) result;
        System.arraycopy(data.array(), 0, content, 1, data.position());
        send(cmd, ProtocolCode.KEY_ANSWER, content);
    }

    /** Notifies the frame in pieces of MTU - 3 bytes. */
    private synchronized void send(byte cmd, byte key, byte[] content) {
        byte[] frame = ByteBuffer.allocate(4 + content.length).put(cmd).put(key).putShort((short) content.length)
                .put(content).array();
        for (int i = 0; i < frame.length; i += mMtu - 3) {
            byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + mMtu - 3));
            mNotify.setValue(piece);
            // The app's callback runs here, on the sending thread and inside this lock. That
            // thread is the app's own when the frame answers one of its writes. Android instead
            // delivers GATT callbacks on a binder thread of its own, or on the handler the app
            // gave.
            mApp.onCharacteristicChanged(mGatt, mNotify, piece);
        }
    }

    private static String text(ByteBuffer in) {
        byte[] b = new byte[in.getShort()];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void putText(ByteBuffer out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.putShort((short) b.length).put(b);
    }
}
