/*
 * Implements IBluetoothStore by turning each device request into a blocking call. Every sender
 * builds its arguments and then passes runSyncBluetoothCommand two lambdas: a command that calls
 * PVBluetoothCall with the delegate's result callback, and a getter that returns the reply's
 * objects array unchanged. runSyncBluetoothCommand wraps the pair in a new BlueToothSyncTask and
 * runs it, so the caller's thread blocks until a result or error is set. All tasks from one store
 * share a single BluetoothWatchDog, whose handler runs on a HandlerThread created in the
 * constructor. clear quits that thread, and onBluetoothClosed forwards a closed link to the
 * watchdog.
 */
package cn.selnorex.presenter.store.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.selnorex.architecture.exception.PresenterException;
import cn.selnorex.architecture.impl.mode.CalendarRemindMode;
import cn.selnorex.architecture.impl.mode.ReplyContentMode;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.ModeConvertUtil;

import java.util.Date;
import java.util.List;

public class BluetoothStore implements IBluetoothStore {

    private BluetoothContext mContext;
    private PVBluetoothCall mPVBluetoothCall;
    private BluetoothWatchDog mWatchDog;
    private HandlerThread mWatchDogThread;

    public BluetoothStore(BluetoothContext context, PVBluetoothCall call) {
        this.mContext = context;
        this.mPVBluetoothCall = call;
        //创建独立的看门狗线程,以保证不被UI阻塞
        this.mWatchDogThread = new HandlerThread("bluetooth_watch_thread");
        this.mWatchDogThread.start();
        Handler handler = new Handler(mWatchDogThread.getLooper());
        // One watchdog serves every task this store creates; each task passes its own interrupter
        // when it starts, stops or resets the watch.
        this.mWatchDog = new BluetoothWatchDog(handler);
    }

    public void onBluetoothClosed() {
        mWatchDog.onBluetoothClosed();
    }

    /**
     * 同步执行一个蓝牙请求
     */
    private <T> T runSyncBluetoothCommand(final BluetoothCommand command, BluetoothResultGetter<T> resultGetter) throws PresenterException {
        // A task's latch can be released only once, so a new task is built for every request and
        // never reused.
        BlueToothSyncTask<T> task = new BlueToothSyncTask<>(mContext, mWatchDog, command, resultGetter);
        // Blocks the calling thread. An error set by the task is thrown from here as a
        // PresenterException, and an interrupt while waiting is turned into one as well.
        return task.run();
    }

    @Override
    public Object sendMessageSocialOld(int messageId, byte messageFrom, String title, String content, long time) throws PresenterException {
        // The first lambda is the BluetoothCommand, run by the task once the link is bound and
        // connected; the second is the BluetoothResultGetter, which returns the raw reply array as
        // the result.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendSocial(delegate.getPVBluetoothCallback(), title, content, new Date(time), messageFrom, 1, 2, false), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMessageEmailOld(int messageId, byte messageFrom, String title, String content, long time) throws PresenterException {
        // Sends the same sendSocial request as sendMessageSocialOld, with the time converted to a
        // Date.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendSocial(delegate.getPVBluetoothCallback(), title, content, new Date(time), messageFrom, 1, 2, false), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMessageCalendarOld(int messageId, byte messageFrom, String title, String content, long time) throws PresenterException {
        // Also a sendSocial request with the same fixed arguments; only the title, content, date
        // and messageFrom vary between calls.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendSocial(delegate.getPVBluetoothCallback(), title, content, new Date(time), messageFrom, 1, 2, false), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMessage(int messageId, byte messageFrom, String title, String content, long time) throws PresenterException {
        // The MessageBT is built before the task starts, so builder failures are thrown before
        // anything is sent; the id and the second builder argument travel inside the message.
        MessageBT messageBT = new MessageBT.Builder(messageId, (byte) 1)
                .title(title)
                .content(content)
                .dateTime(new Date(time))
                .messageType(messageFrom)
                .build();
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object deleteMessage(int messageId) throws PresenterException {
        // Takes the same sendNewMessage path as sendMessage, but with a different second builder
        // argument and only the id set.
        MessageBT messageBT = new MessageBT.Builder(messageId, (byte) 2)
                .build();
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMusic(boolean isPlay, String musicName) throws PresenterException {
        // The play flag and song name go to sendSongName as given; as with the other senders, the
        // reply array itself is the result.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendSongName(delegate.getPVBluetoothCallback(), isPlay, musicName), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects);
    }

    @Override
    public Object stopMusic() throws PresenterException {
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendStop(delegate.getPVBluetoothCallback()), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects);
    }

    @Override
    public Object sendMusicVolume(int musicVolume) throws PresenterException {
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendVolume(delegate.getPVBluetoothCallback(), musicVolume), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendIncomeCall(String incomePhoneNumber) throws PresenterException {
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendIncomeCall(delegate.getPVBluetoothCallback(), incomePhoneNumber), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMissCall(String missPhoneNumber, Date missDate, int missCallCount) throws PresenterException {
        // The missed date and count go to sendMissCall as given, while sendMissCallPerfect instead
        // wraps the contact name and date in a MessageBT.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendMissCall(delegate.getPVBluetoothCallback(), missPhoneNumber, missDate, missCallCount), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendOffCall() throws PresenterException {
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendOffCall(delegate.getPVBluetoothCallback()), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendSMS(String smsNumber, String smsContent, Date messageDate, int messageId) throws PresenterException {
        // The number, text, date and id go to sendSMS unchanged; sendSMSPerfect sends a comparable
        // SMS through a MessageBT instead.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendSMS(delegate.getPVBluetoothCallback(), smsNumber, smsContent, messageDate, messageId), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendIncomeCallPerfect(String contactName) throws PresenterException {
        // The Perfect senders all use sendNewMessage with a MessageBT built from id 0 and second
        // argument 0; they differ by the messageType byte and by which fields are filled.
        MessageBT messageBT = new MessageBT.Builder(0, (byte) 0)
                .title(contactName)
                .messageType((byte) 5)
                .build();
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendMissCallPerfect(String contactName, Date date, int count) throws PresenterException {
        MessageBT messageBT = new MessageBT.Builder(0, (byte) 0)
                .title(contactName)
                .dateTime(date)
                .messageType((byte) 0)
                .build();
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendOffCallPerfect() throws PresenterException {
        MessageBT messageBT = new MessageBT.Builder(0, (byte) 0)
                .messageType((byte) 6)
                .build();
        // Only the message type is set, so this MessageBT carries no title, content or date.
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object sendSMSPerfect(String smsContactName, String smsNumber, String smsContent, long smsDateTime, int smsId) throws PresenterException {
        MessageBT messageBT = new MessageBT.Builder(0, (byte) 0)
                .title(TextUtils.isEmpty(smsContactName) ? smsNumber : smsContactName)
                .content(smsContent)
                .dateTime(new Date(smsDateTime))
                .phoneNumber(smsNumber)
                .messageType((byte) 1)
                .build();
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.sendNewMessage(delegate.getPVBluetoothCallback(), messageBT), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object setCalendarDayView(List<CalendarRemindMode> dayModes) throws PresenterException {
        // The reminders are converted before the task is created, so a conversion failure is
        // thrown before anything is sent; the raw List is captured by the command lambda.
        List calendarBTs = ModeConvertUtil.calendarReminderToCalendarBTList(dayModes);
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.setCalendarDayView(delegate.getPVBluetoothCallback(), calendarBTs), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object clearCalendarDayView() throws PresenterException {
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.clearCalendarDayView(delegate.getPVBluetoothCallback()), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    @Override
    public Object setCalendarMonthView(long[] monthModes) throws PresenterException {
        // At least eight values are needed, read from indices 0 to 7. A length of 7 throws here
        // without starting a task, and a length of 10 sends the first eight and ignores the rest.
        if (monthModes == null || monthModes.length < 8) {
            throw new PresenterException("the month data is out of range");
        }
        return runSyncBluetoothCommand((BlueToothSyncTask.CallbackDelegate delegate) ->
                        mPVBluetoothCall.setCalendarMonthView(delegate.getPVBluetoothCallback(), monthModes[0],
                                monthModes[1],
                                monthModes[2],
                                monthModes[3],
                                monthModes[4],
                                monthModes[5],
                                monthModes[6],
                                monthModes[7]), (Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) ->
                        objects
        );
    }

    protected void clear() {
        // After quit, the handler given to the watchdog no longer delivers messages, so any watch
        // work it posts stops running.
        this.mWatchDogThread.quit();
    }

    @Override
    public Object addReplyContent(ReplyContentMode replyContentMode) throws PresenterException {
        return null;
    }

    @Override
    public Object deleteReplyContent(ReplyContentMode replyContentMode) throws PresenterException {
        return null;
    }

    @Override
    public Object updateReplyContent(ReplyContentMode replyContentMode) throws PresenterException {
        return null;
    }
}
