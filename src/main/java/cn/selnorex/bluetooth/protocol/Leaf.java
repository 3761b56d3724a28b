package cn.selnorex.bluetooth.protocol;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.Arrays;

/**
 * One command to the watch: feature byte, key byte, content length, content (see ProtocolCode).
 * An active command is answered by the watch with a KEY_ANSWER frame of the same feature, read by
 * parseAnswer, maybe over several frames. A command that answers the watch's own request is not
 * active: it gets no answer and has no result callback.
 */
public class Leaf {
    protected String TAG = getClass().getSimpleName();
    /** The watch's state; set before an answer is parsed. */
    protected BluetoothVar bluetoothVar;

    private final IBluetoothResultCallback callback;
    private final byte cmd;
    private final byte key;
    private byte[] contentLen = new byte[2];
    private byte[] content = new byte[0];
    private boolean activeCommand = true;
    /** 0: waits in the command queue for its turn; 1: written at once. */
    private int bluetoothSendType;

    public Leaf(IBluetoothResultCallback callback, byte cmd, byte key) {
        this.callback = callback;
        this.cmd = cmd;
        this.key = key;
    }

    /**
     * The two length bytes, sent as given.
     */
    public void setContentLen(byte[] len) {
        this.contentLen = len;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setActiveCommand(boolean activeCommand) {
        this.activeCommand = activeCommand;
    }

    public boolean isActiveCommand() {
        return activeCommand;
    }

    public void setBluetoothSendType(int bluetoothSendType) {
        this.bluetoothSendType = bluetoothSendType;
    }

    public int getBluetoothSendType() {
        return bluetoothSendType;
    }

    public void setBluetoothVar(BluetoothVar bluetoothVar) {
        this.bluetoothVar = bluetoothVar;
    }

    public IBluetoothResultCallback getCallback() {
        return callback;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getKey() {
        return key;
    }

    /**
     * The frame written to the watch.
     */
    public byte[] getSendBytes() {
        byte[] frame = new byte[2 + contentLen.length + content.length];
        frame[0] = cmd;
        frame[1] = key;
        System.arraycopy(contentLen, 0, frame, 2, contentLen.length);
        System.arraycopy(content, 0, frame, 2 + contentLen.length, content.length);
        return frame;
    }

    /**
     * Whether frame, from the watch, answers this command.
     */
    public boolean isAnswer(byte[] frame) {
        return frame.length >= 4 && frame[0] == cmd && frame[1] == ProtocolCode.KEY_ANSWER;
    }

    /**
     * Parses one answer frame and reports the result: 0 to onSuccess, 3 (more frames follow) to
     * no one, anything else to onFail.
     */
    public int parseAnswer(byte[] frame) {
        int len = (int) ParseUtil.bytesToLong(frame, 2, 3);
        byte[] data = Arrays.copyOfRange(frame, 4, 4 + len);
        int ret = parse80BytesArray(len, data);
        if (callback != null) {
            if (ret == 0) {
                callback.onSuccess(this);
            } else if (ret != 3) {
                callback.onFail(this, ret);
            }
        }
        return ret;
    }

    /**
     * Reads the content of an answer. A command whose answer carries nothing to keep is done as
     * soon as it is answered.
     *
     * @return 0 done, 3 more frames of this answer follow, anything else an error
     */
    public int parse80BytesArray(int contentLen, byte[] data) {
        return 0;
    }
}
