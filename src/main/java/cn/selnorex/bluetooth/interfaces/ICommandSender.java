package cn.selnorex.bluetooth.interfaces;

import cn.selnorex.bluetooth.protocol.Leaf;

/**
 * Writes a command to the watch; the link registers one with RemoteControlSend.
 */
public interface ICommandSender {

    void send(Leaf leaf);
}
