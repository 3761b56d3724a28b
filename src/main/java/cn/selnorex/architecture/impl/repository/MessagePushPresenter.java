/*
 * Pushes phone events to the connected Bluetooth device: notifications, music state, incoming,
 * missed and ended calls, SMS, and upcoming calendar reminders. Every public method builds an
 * Observable that emits one placeholder and maps it to the device work, then hands it with the
 * caller's listener to the inherited subscribe, which returns the Disposable. Inside the map, most
 * methods ask getBluetoothDevice whether the newer social protocol is supported and pick the
 * matching getBluetoothStore call. The call and SMS methods first resolve the number to a contact
 * name through the system contacts.
 */
package cn.selnorex.architecture.impl.repository;

import android.text.TextUtils;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.Repository;
import cn.selnorex.architecture.impl.messagePush.PackageTypeData;
import cn.selnorex.architecture.impl.repository.helper.CalendarPresenterHelper;
import cn.selnorex.architecture.impl.utils.CRCUtil;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.core.presenter.ThreadScheduler;
import cn.selnorex.messagepushnew.utils.CallLogUtils;
import cn.selnorex.messagepushnew.utils.ContactUtils;
import cn.selnorex.messagepushnew.utils.SmsUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

public class MessagePushPresenter extends Repository {
    public MessagePushPresenter(PresenterContext presenterContext) {
        super(presenterContext);
    }

    public MessagePushPresenter(PresenterContext presenterContext, CompositeDisposable compositeDisposable, ThreadScheduler threadScheduler) {
        super(presenterContext, compositeDisposable, threadScheduler);
    }

    //region 发送notification

    /**
     * 发送信息通知
     *
     * @param msgType
     * @param title
     * @param content
     * @param timeStamp
     * @param baseDataListener
     * @return
     */
    public Disposable sendMessage(String sourceName, byte msgType, String title, String content, long timeStamp, BaseDataListener<Object> baseDataListener) {
        // The work sits inside map so it runs when the stream is subscribed, not when sendMessage
        // is called. Newer devices identify the source by the CRC16 of sourceName, while older
        // ones receive 0 and a separate call per message type.
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        return getBluetoothStore().sendMessage(CRCUtil.stringToCRC16(sourceName), msgType, title, content, timeStamp);
                    } else {
                        // 3: 邮件, 4: 日历
                        if (msgType == PackageTypeData.TYPE_EMAIL) {
                            return getBluetoothStore().sendMessageEmailOld(0, msgType, title, content, timeStamp);
                        } else if (msgType == PackageTypeData.TYPE_CALENDAR) {
                            return getBluetoothStore().sendMessageCalendarOld(0, msgType, title, content, timeStamp);
                        } else {
                            // Every type other than email and calendar goes through the older
                            // social call.
                            return getBluetoothStore().sendMessageSocialOld(0, msgType, title, content, timeStamp);
                        }
                    }
                });
        return subscribe(observable, baseDataListener);
    }

    /**
     * 删除信息通知
     *
     * @param sourceName
     * @param baseDataListener
     * @return
     */
    public Disposable deleteMessage(String sourceName, BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        return getBluetoothStore().deleteMessage(CRCUtil.stringToCRC16(sourceName));
                    } else {
                        // Older devices get no delete command, so the placeholder object is
                        // emitted unchanged as the stream's value.
                        return s;
                    }
                });
        return subscribe(observable, baseDataListener);
    }
    //endregion

    //region 音乐

    /**
     * 发送音乐播放状态
     *
     * @param songName
     * @param isPlaying
     * @param baseDataListener
     * @return
     */
    public Disposable sendMusic(String songName, boolean isPlaying, BaseDataListener<Object> baseDataListener) {
        // The store receives isPlaying first and songName second, the reverse of this method's
        // parameter order.
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> getBluetoothStore().sendMusic(isPlaying, songName));
        return subscribe(observable, baseDataListener);
    }

    public Disposable stopPlayMusic(BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> getBluetoothStore().stopMusic());
        return subscribe(observable, baseDataListener);
    }

    public Disposable sendMusicVolume(int volume, BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> getBluetoothStore().sendMusicVolume(volume));
        return subscribe(observable, baseDataListener);
    }
    //endregion

    //region 电话

    /**
     * 来电显示
     *
     * @param number 电话号码
     * @return
     */
    public Disposable sendIncomeCall(String number, BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    // Falls back to the raw number when the contact lookup returns null or empty;
                    // for example, an unknown caller is shown as the number itself.
                    String contact = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), number);
                    String displayName = number;
                    if (!TextUtils.isEmpty(contact)) {
                        displayName = contact;
                    }
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        return getBluetoothStore().sendIncomeCallPerfect(displayName);
                    } else {
                        return getBluetoothStore().sendIncomeCall(displayName);
                    }
                });
        return subscribe(observable, baseDataListener);
    }

    /**
     * 未接来电
     *
     * @param number
     * @param baseDataListener
     * @return
     */
    public Disposable sendMissCall(String number, long timeStamp, BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    String contact = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), number);
                    String displayName = number;
                    if (!TextUtils.isEmpty(contact)) {
                        displayName = contact;
                    }
                    // The missed-call count sent with the name is read from the call log at send
                    // time, not taken from the arguments, and timeStamp is wrapped in a Date for
                    // the device.
                    int callCount = CallLogUtils.getMissedCallCount(getPresenterContext().getContext(), 1);
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        return getBluetoothStore().sendMissCallPerfect(displayName, new Date(timeStamp), callCount);
                    } else {
                        return getBluetoothStore().sendMissCall(displayName, new Date(timeStamp), callCount);

                    }
                });
        return subscribe(observable, baseDataListener);
    }

    /**
     * 来电挂断
     *
     * @param baseDataListener
     * @return
     */
    public Disposable sendOffCall(BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        // Both branches take no arguments; only the protocol version decides which
                        // end-of-call command is sent.
                        return getBluetoothStore().sendOffCallPerfect();
                    } else {
                        return getBluetoothStore().sendOffCall();
                    }
                });
        return subscribe(observable, baseDataListener);
    }
    //endregion

    //region 短信
    public Disposable sendSMS(String number, String body, long timeMillis, BaseDataListener<Object> baseDataListener) {
        Observable<Object> observable = Observable.just(new Object())
                .map(s -> {
                    String contact = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), number);
                    String displayName = number;
                    if (!TextUtils.isEmpty(contact)) {
                        displayName = contact;
                    }
                    // The unread count is read from the SMS store at send time, so it reflects the
                    // inbox when the stream runs.
                    int msgCount = SmsUtils.getUnReadMessageCount(getPresenterContext().getContext());
                    if (getBluetoothDevice().isSupportNewSocial()) {
                        // Newer devices receive the raw contact lookup result and the number as
                        // separate fields, so an unknown sender arrives with an empty or null name
                        // plus the number. Older devices receive the single fallback displayName
                        // and a Date.
                        return getBluetoothStore().sendSMSPerfect(contact, number, body, timeMillis, msgCount);
                    } else {
                        return getBluetoothStore().sendSMS(displayName, body, new Date(timeMillis), msgCount);
                    }
                });
        return subscribe(observable, baseDataListener);
    }
    //endregion

    public Disposable sendLatestCalendarToDevice(int activityLength, int monthViewLength, BaseDataListener<Object> baseDataListener) {
        // activityLength caps how many reminders are read, counting from the current time, and
        // monthViewLength sets how many month slots the bitmap has.
        return subscribe(Observable
                        .just(activityLength)
                        .map(maxCount -> CalendarPresenterHelper.getAllCalendarRemindModeFromSystem(getPresenterContext().getContext(), System.currentTimeMillis(), maxCount))
                        .map(calendarRemindModeList -> {
                            // The month bitmap is always sent, as all zeros for an empty list. The
                            // day view is cleared when there are no reminders rather than set with
                            // an empty list, and the list itself is then emitted as the result.
                            long[] monthView = CalendarPresenterHelper.getCalendarMonthView(calendarRemindModeList,monthViewLength);
                            getBluetoothStore().setCalendarMonthView(monthView);
                            if(calendarRemindModeList.size() == 0) {
                                getBluetoothStore().clearCalendarDayView();
                            } else {
                                getBluetoothStore().setCalendarDayView(calendarRemindModeList);
                            }
                            return calendarRemindModeList;
                        })
                , baseDataListener);
    }
}
