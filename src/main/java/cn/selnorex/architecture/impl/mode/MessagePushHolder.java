/*
 * Plain holder pairing an unread count with a sender name or number.
 */
package cn.selnorex.architecture.impl.mode;

public class MessagePushHolder {
    public int unReadCount;
    public String nameOrNumber;
}
