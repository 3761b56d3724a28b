/*
 * Declares the commands sent to the Bluetooth device: notifications, missed, incoming and ended
 * calls, SMS, reply templates, music state and calendar views. Every method returns an untyped
 * Object and may throw PresenterException, so callers must cast or ignore the result and handle
 * the failure. Several operations come in pairs whose Perfect variant takes richer caller data.
 * The Old methods keep a separate path keyed by app type.
 */
package cn.selnorex.architecture.model.local.bluetooth;

import cn.selnorex.architecture.exception.PresenterException;
import cn.selnorex.architecture.impl.mode.CalendarRemindMode;
import cn.selnorex.architecture.impl.mode.ReplyContentMode;

import java.util.Date;
import java.util.List;

/**
 * @ClassName IBluetoothStore.java
 */
public interface IBluetoothStore {

    Object sendMessage(int messageId, byte messageType, String title, String content, long time) throws PresenterException;

    Object deleteMessage(int messageId) throws PresenterException;

    Object sendMissCall(String phone, Date time, int count) throws PresenterException;

    /**
     * Unlike sendMissCall, this takes the caller's contact name instead of the number.
     */
    Object sendMissCallPerfect(String contactName, Date date, int count) throws PresenterException;

    /**
     * sendIncomeCall and sendIncomeCallPerfect have the same signature, as do sendOffCall and
     * sendOffCallPerfect, so which one runs depends only on the method called.
     */
    Object sendIncomeCall(String number) throws PresenterException;

    Object sendIncomeCallPerfect(String number) throws PresenterException;

    Object sendOffCall() throws PresenterException;

    Object sendOffCallPerfect() throws PresenterException;

    /**
     * The three Old methods share one parameter list and take an app type where sendMessage takes
     * a message id.
     */
    Object sendMessageSocialOld(int appType, byte messageType, String title, String content, long time) throws PresenterException;

    Object sendMessageEmailOld(int appType, byte messageType, String title, String content, long time) throws PresenterException;

    Object sendMessageCalendarOld(int appType, byte messageType, String title, String content, long time) throws PresenterException;

    /**
     * Add, update and delete each take a whole ReplyContentMode, not a separate id.
     */
    Object addReplyContent(ReplyContentMode mode) throws PresenterException;

    Object updateReplyContent(ReplyContentMode mode) throws PresenterException;

    Object deleteReplyContent(ReplyContentMode mode) throws PresenterException;

    Object sendMusicVolume(int volume) throws PresenterException;

    Object sendMusic(boolean isPlaying, String songName) throws PresenterException;

    Object stopMusic() throws PresenterException;

    Object setCalendarDayView(List<CalendarRemindMode> reminds) throws PresenterException;

    Object clearCalendarDayView() throws PresenterException;

    Object setCalendarMonthView(long[] remindDays) throws PresenterException;

    /**
     * sendSMS takes the time as a Date, while sendSMSPerfect adds a contact name and takes the
     * time as a long timestamp.
     */
    Object sendSMS(String phoneNumber, String sms, Date time, int type) throws PresenterException;

    Object sendSMSPerfect(String contactName, String phoneNumber, String sms, long timeStamp, int type) throws PresenterException;

}
