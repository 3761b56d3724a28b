package cn.selnorex.presenter.implement;

import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.interfaces.PVOtaCall;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Sends an image to the watch over the open link, one IMAGE packet after the other is answered.
 * Progress and the result reach the callback on the main thread, since callers update views.
 */
public enum POta implements PVOtaCall {
    INSTANCE;

    private static final int PACKET_SIZE = 512;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IUpdateProgressCallBack mCallBack;
    private byte[] mImage;
    private int mPackets;

    /**
     * The max is the number of packets and the progress the number the watch has taken.
     *
     * @param dfuName names the watch's separate update mode, not used over the open link
     * @param offsets the image's address on the watch, 4 bytes
     * @param type    8 bytes: the CRC bytes, then "FACE"
     */
    public synchronized void updateImage(String dfuName, byte[] offsets, byte[] image, byte[] type, IUpdateProgressCallBack cb) {
        mCallBack = cb;
        mImage = image;
        mPackets = (image.length + PACKET_SIZE - 1) / PACKET_SIZE;
        int max = mPackets;
        mMainHandler.post(() -> cb.curUpdateMax(max));
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        start.write(0);
        start.write(offsets, 0, 4);
        start.write(type, 0, 8);
        start.write(ParseUtil.intToByteArray(image.length, 4), 0, 4);
        send(cb, start.toByteArray(), 0);
    }

    /**
     * Sends packet index, or the end once all are sent; its answer sends the next.
     */
    private synchronized void sendPacket(IUpdateProgressCallBack cb, int index) {
        if (cb != mCallBack) {
            return;
        }
        if (index > 0) {
            mMainHandler.post(() -> cb.curUpdateProgress(index));
        }
        if (index == mPackets) {
            send(cb, new byte[]{2}, index + 1);
            return;
        }
        byte[] bytes = Arrays.copyOfRange(mImage, index * PACKET_SIZE, Math.min(mImage.length, (index + 1) * PACKET_SIZE));
        byte[] packet = new byte[3 + bytes.length];
        packet[0] = 1;
        System.arraycopy(ParseUtil.intToByteArray(index, 2), 0, packet, 1, 2);
        System.arraycopy(bytes, 0, packet, 3, bytes.length);
        send(cb, packet, index + 1);
    }

    private void send(IUpdateProgressCallBack cb, byte[] content, int next) {
        PBluetooth.INSTANCE.send(ProtocolCode.IMAGE, content, new IBluetoothResultCallback() {
            @Override
            public void onSuccess(Leaf leaf) {
                if (next > mPackets) {
                    finish(cb, true);
                } else {
                    sendPacket(cb, next);
                }
            }

            @Override
            public void onFail(Leaf leaf, int code) {
                finish(cb, false);
            }
        });
    }

    private synchronized void finish(IUpdateProgressCallBack cb, boolean success) {
        if (cb != mCallBack) {
            return;
        }
        mCallBack = null;
        mImage = null;
        mMainHandler.post(() -> cb.updateResult(success));
    }

    /**
     * An update still running fails.
     */
    @Override
    public synchronized void onBluetoothClose() {
        if (mCallBack != null) {
            finish(mCallBack, false);
        }
    }
}
