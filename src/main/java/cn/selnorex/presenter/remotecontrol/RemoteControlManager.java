/*
 * Connects commands from a paired Bluetooth device to phone-side actions: music, calls, photos,
 * find-phone, SOS, weather, calibration, SMS replies and workout GPS distance. init() registers
 * one command handler with RemoteControlSend and two broadcast receivers for SMS send and delivery
 * results. unregister() removes the receivers. Screens and services plug in single listeners
 * through the register and set methods, and each command is forwarded only when its listener is
 * non-null. Results go back to the device through PBluetooth: reply success or failure, workout
 * distance, and GPS status. The reply type is shared with the SMS receivers through the sendType
 * field.
 */
package cn.selnorex.presenter.remotecontrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;

import cn.selnorex.architecture.impl.utils.CRCUtil;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.CalibrationCallback;
import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteDeviceWorkoutGetGPS;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.RequestWeatherCallback;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.SMSReplyUtil;

import org.greenrobot.eventbus.EventBus;

public enum  RemoteControlManager {
    INSTANCE;
    private static final String TAG = RemoteControlManager.class.getSimpleName();
    /**
     * Null until init() runs. Permission checks, contact queries, SMS broadcasts and activity
     * starts all go through it, so init() must come first.
     */
    private Context context;
    /**
     * Outbound channel to the device; every reply response and workout GPS message is sent through
     * it.
     */
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    /**
     * Each listener slot holds one reference, and a later registration replaces the earlier one.
     * Commands that arrive while a slot is null are dropped without a response.
     */
    private IRemoteBrightnessChangeControl iRemoteBrightnessChangeControl;
    private IRemoteTakePhotoControl iRemoteTakePhotoControl;
    private IRemoteFindPhotoControl iRemoteFindPhotoControl;
    private IRemoteDeviceWorkoutGetGPS iRemoteDeviceWorkoutGetGPS;
    private IBluetoothDevice.IRemoteMusicControl iRemoteMusicControl;
    private IBluetoothDevice.IRemotePhoneControl iRemotePhoneControl;
    private RequestWeatherCallback mWeatherCallback;
    private CalibrationCallback mCalibrationCallback;
    /**
     * These action strings must match between the PendingIntents built in sendSMS and the filters
     * in registerSMSReceiver, or the result broadcasts never arrive.
     */
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String SMS_DELIVERED = "SMS_DELIVERED";
    /**
     * Set by sendReply and read later by mSMSReceiver, so the reported type is always that of the
     * most recent sendReply call.
     */
    private int sendType;
    /**
     * Returns before registering anything when the app context is unavailable; in that case no
     * commands are received.
     */
    public void init() {
        context = PresenterAppContext.INSTANCE.getContext();
        if (context == null) {
            return;
        }

        RemoteControlSend.INSTANCE.registerRemoteControl(iRemoteControlCommand);
        // Cleared so that a later unregister() removes the receivers registered just below.
        startUnRegister = false;
        registerSMSReceiver();
    }

    /**
     * Guards unregister() so each registration is removed at most once; a second unregister call
     * is a no-op until init() runs again.
     */
    private boolean startUnRegister;

    /**
     * Registers separate receivers for the send result and the delivery result, matching the two
     * PendingIntents created in sendSMS.
     */
    private void registerSMSReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SENT_SMS_ACTION);
        context.registerReceiver(mSMSReceiver, filter);
        context.registerReceiver(mSMSDeliver,new IntentFilter(SMS_DELIVERED));
    }

    /**
     * Converts the SMS send result into a success or failure reply response to the device, tagged
     * with the current sendType.
     */
    private final BroadcastReceiver mSMSReceiver= new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String phoneNum=intent.getStringExtra("KEY_PHONENUM");
                // Only RESULT_OK counts as success; any other send result code, such as a radio or
                // service error, is reported to the device as a failure.
                if(getResultCode() == Activity.RESULT_OK){
                    LogUtil.e(TAG, "回复: Send Message to "+phoneNum +" success!");
                    pvBluetoothCall.sendReplyResponse(sendType,true);
                }else{
                    LogUtil.e(TAG, "回复: Send Message to "+phoneNum +" fail!");
                    pvBluetoothCall.sendReplyResponse(sendType,false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Delivery results are only logged and never sent to the device; result codes other than OK
     * and CANCELED are ignored.
     */
    private final BroadcastReceiver mSMSDeliver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {
            switch (getResultCode())

            {

                case Activity.RESULT_OK:
                    LogUtil.i(TAG,"短信回复送达成功---sendType: "+sendType);
                    break;

                case Activity.RESULT_CANCELED:
                    LogUtil.i(TAG,"短信回复送达不成功---sendType: "+sendType);
                    break;

            }
        }
    };



    /**
     * The register and set methods below only store references. The anonymous command handler
     * reads them at the moment each device command arrives.
     */
    public void registerRemoteTakePhoto(IRemoteTakePhotoControl iRemoteTakePhotoControl) {
        this.iRemoteTakePhotoControl = iRemoteTakePhotoControl;
    }

    public void registerRemoteFindPhone(IRemoteFindPhotoControl iRemoteFindPhotoControl) {
        this.iRemoteFindPhotoControl = iRemoteFindPhotoControl;
    }

    public void registerWorkoutGetGps(IRemoteDeviceWorkoutGetGPS iRemoteDeviceWorkoutGetGPS) {
        this.iRemoteDeviceWorkoutGetGPS = iRemoteDeviceWorkoutGetGPS;
    }

    public void setRequestWeatherCallback(RequestWeatherCallback callback) {
        mWeatherCallback = callback;
    }

    public void setCalibrationCallback(CalibrationCallback callback){
        mCalibrationCallback = callback;
    }

    /**
     * Exceptions are caught and printed, including the case where init() returned early and left
     * no receivers registered.
     */
    public void unregister() {
        try {
            LogUtil.i(TAG,"MainActivity 执行 unregister()");
            if (!startUnRegister) {
                startUnRegister = true;
                context.unregisterReceiver(mSMSReceiver);
                context.unregisterReceiver(mSMSDeliver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of the first contact whose display name contains the given text. When
     * permission is missing, nothing matches, or the query throws, the input is returned
     * unchanged, so a raw phone number passes straight through.
     */
    public String getContactsNumberByName(String name) {
        Cursor phones = null;
        try {
            if (DeviceUtil.checkContactPermission(context)) { //检测是否拥有读联系人权限
                // The pattern is wrapped in % on both sides, so "Ann" matches both "Anna" and
                // "Joanne".
                phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "display_name like ?", new String[]{"%" + name + "%"}, null);

                if (phones != null && phones.getCount() > 0) {
                    int columnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // Only the first row is read; with several matches, which contact wins depends
                    // on the provider's row order.
                    if (phones.moveToNext()) {
                        String strPhoneNumber = phones.getString(columnIndex);
                        name = strPhoneNumber;
                        LogUtil.i(TAG, "phonephones.close();Number=" + strPhoneNumber);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phones != null)
                phones.close();
        }
        return name;
    }

    /**
     * Without SMS permission, or when sending throws, only a log line is written and the device
     * receives no reply response.
     */
    private void sendSMS(String num, String body) {
        if (DeviceUtil.checkSMSPermission(context)) {
            try {
                Intent sentIntent = new Intent(SENT_SMS_ACTION);
                sentIntent.putExtra("KEY_PHONENUM", num);
                // The send intent carries the number for the receiver's log and is single-use via
                // FLAG_ONE_SHOT. The delivery intent carries no extras.
                PendingIntent sentPIntent = PendingIntent.getBroadcast(context, 100,sentIntent , PendingIntent.FLAG_ONE_SHOT);
                PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,new Intent(SMS_DELIVERED), 0);
                SmsManager smsManager = SmsManager.getDefault();
                LogUtil.i(TAG,"回复--------num : "+num + " body : " + body);
                smsManager.sendTextMessage(num, null, body, sentPIntent, deliverPI);

            } catch (Exception e) {
                LogUtil.i(TAG, "短信回复有异常...");
            }
        } else {
            LogUtil.i(TAG, "短信回复没有权限...");
        }

    }

    /**
     * Persistent key-value store used for the SOS time and the custom reply texts customize_reply1
     * to customize_reply10.
     */
    private PVSPCall pvspCall= PSP.INSTANCE;
    /**
     * rejectCall and acceptCall do nothing until a phone-control listener is registered.
     */
    public void rejectCall() {
        if (iRemotePhoneControl != null) {
            iRemotePhoneControl.rejectCall();
        }
    }

    public void acceptCall(){
        if (iRemotePhoneControl != null) {
            iRemotePhoneControl.acceptCall();
        }
    }
    public void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl irbc) {
        iRemoteBrightnessChangeControl = irbc;
    }

    public void registerRemoteMusicControl(IBluetoothDevice.IRemoteMusicControl control) {
        iRemoteMusicControl = control;
    }
    public void registerRemotePhoneControl(IBluetoothDevice.IRemotePhoneControl iremotePhoneControl) {
        iRemotePhoneControl = iremotePhoneControl;
    }
    /**
     * Single command handler handed to RemoteControlSend in init(); every device command arrives
     * through one of its methods.
     */
    private  IRemoteControlCommand iRemoteControlCommand =new IRemoteControlCommand() {
        // Number resolved by sendReply and reused by sendReplyContent when the device resends the
        // reply text. It is never cleared, so it holds the last resolved number.
        private String lastSMSNumber = "";
        // CRC key kept from a sendReply call on a non-SMS type when no body text could be found.
        private int crcValueKey;
        @Override
        public void checkMusicStatus() {
            LogUtil.i(TAG, "音乐管理者:查询音乐状态");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.checkMusicStatus();
            }
        }

        @Override
        public void setPhoneNextSong() {
            LogUtil.i(TAG, "音乐管理者:设置手机下一曲");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneNextSong();
            }

        }

        @Override
        public void setPhonePreSong() {
            LogUtil.i(TAG, "音乐管理者:设置手机上一曲");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhonePreSong();
            }
        }

        @Override
        public void setPhonePlay() {
            LogUtil.i(TAG, "音乐管理者:设置手机播放");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhonePlay();
            }
        }

        @Override
        public void setPhonePause() {
            LogUtil.i(TAG, "音乐管理者:设置手机暂停");
            if (iRemoteMusicControl!=null){
                iRemoteMusicControl.setPhonePause();
            }
        }

        @Override
        public void uploadNFCData(byte[] data) {

        }

        @Override
        public void getSOSSignal(long time) {
            // The time is saved before the UI event is posted.
            pvspCall.setSosTime(time);
            EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_SEND_SOS));
        }

        @Override
        public void getThreeAxesSensorData(byte[] data) {

        }

        // Photo and find-phone start and end commands are forwarded only when their listener is
        // set.
        @Override
        public void startTakePhoto() {
            if (iRemoteTakePhotoControl != null) {
                LogUtil.i(TAG, "回调开始拍照");
                iRemoteTakePhotoControl.startTakePhoto();
            }
        }


        @Override
        public void endTakePhoto() {
            if (iRemoteTakePhotoControl != null) {
                LogUtil.i(TAG, "回调结束拍照");
                iRemoteTakePhotoControl.endTakePhoto();
            }
        }

        @Override
        public void startFindPhone() {
            if (iRemoteFindPhotoControl != null) {
                iRemoteFindPhotoControl.startFindPhone();
            }
        }

        @Override
        public void endFindPhone() {
            if (iRemoteFindPhotoControl != null) {
                iRemoteFindPhotoControl.endFindPhone();
            }
        }

        // Notifies the calibration listener, if set, that the device has ended calibration.
        @Override
        public void endRectify() {
            LogUtil.i(TAG,"结束调整机型");
            if (mCalibrationCallback != null){
                mCalibrationCallback.onEnd();
            }
        }

        @Override
        public void requestSyncData() {
        }

        // Weather requests are forwarded to the weather callback; without one the request is
        // dropped.
        @Override
        public void requestSyncWeather() {
            LogUtil.i(TAG,"请求天气");
            if (mWeatherCallback != null){
                mWeatherCallback.onRequestWeather();
            }
        }


        @Override
        public void requestAGPSData() {
        }

        @Override
        public void setPhoneVolumes(int num) {
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumes(num);
            }

        }
        @Override
        public void deviceBrightnessChange(int status) {
            if (iRemoteBrightnessChangeControl != null) {
                iRemoteBrightnessChangeControl.deviceBrightnessChange(status);
            }
        }

        @Override
        public void measureRealHeartRateFail() {

        }

        @Override
        public void deviceActiveResponse(int  type, int status) {

        }

        // Status 0 accepts the call and any other value rejects it. Without phone permission
        // nothing happens.
        @Override
        public void setIncomeCallResponse(int status) {
            if (DeviceUtil.checkPhonePermission(context)){
                if (status==0){
                    acceptCall();
                }else{
                    rejectCall();
                }
            }

        }

        @Override
        public void sendReply(int type, String body, int index, byte crc, int key, Object value) {
            sendType = type;
            if (sendType==2){
                String smsString = SMSReplyUtil.smsCodeToContent(index, crc);
                // Resolved before checking the text, so a later sendReplyContent can still reach
                // this contact even when the code gives no content.
                lastSMSNumber =  getContactsNumberByName((String) value);
                if (TextUtils.isEmpty(smsString)){
                    pvBluetoothCall.sendReplyResponse(sendType,false);
                }else{
                    String number = getContactsNumberByName((String) value);
                    sendSMS(number, smsString);
                    LogUtil.i(TAG,"短信回复的号码是:"+number+",短信回复的内容是: "+smsString);
                }
            }else{
                String replyContent = SMSReplyUtil.getString(index, crc);
                LogUtil.i(TAG,"返回的社交/短信回复 : "+replyContent+",type: "+type);
                // Stored custom replies are contiguous; stop at the first empty slot
                String customizeReply = "";
                // Checks customize_reply1 to customize_reply10 in order and keeps the first one
                // whose CRC16 equals key.
                for (int i=1;i<=10;i++){
                    String customizeReplyStringValue = (String) pvspCall.getSPValue("customize_reply" + i, 1);
                    if (TextUtils.isEmpty(customizeReplyStringValue)){
                        break;
                    }
                    if (CRCUtil.stringToCRC16(customizeReplyStringValue)==key){
                        customizeReply=customizeReplyStringValue;
                        break;
                    }
                }
                // Priority is the given body, then the preset text, then the matched custom reply.
                // For example, an empty body, no preset, and a slot whose CRC16 equals key gives
                // that slot's text.
                if (TextUtils.isEmpty(body)){
                    if (!TextUtils.isEmpty(replyContent)){
                        body=replyContent;
                    }else{
                        body=customizeReply;
                    }
                }
                LogUtil.i(TAG,"社交/短信 body: "+body);
                // With no text available, the target is saved and failure is reported, so the
                // device can send the full text through sendReplyContent.
                if (TextUtils.isEmpty(body)){
                    if (type==0){
                        lastSMSNumber =  getContactsNumberByName((String) value);
                    }else{
                        // For non-SMS types, value must be an Integer CRC key here.
                        crcValueKey = (int) value;
                    }
                    LogUtil.i(TAG,"社交/短信回复的所有内容都为空：让设备重复内容而不是CRC过来,lastSMSNumber: "+lastSMSNumber+",nameOrNumberOrCRC: "+value);
                    pvBluetoothCall.sendReplyResponse(type,false);
                }else{
                    // Only type 0 sends an SMS. Other types with text available take no further
                    // action here and send no response from this method.
                    if (type==0){
                        String number = getContactsNumberByName((String)value);
                        sendSMS(number, body);
                        LogUtil.i(TAG,"短信回复的号码是:"+number+",短信回复的内容是: "+body);
                    }
                }
            }
        }

        @Override
        public void sendReplyContent(int type, int index, String body) {
            LogUtil.i(TAG,"社交/短信回复内容 : "+body+",index: "+index+",crcValueKey"+crcValueKey+",lastSMSNumber: "+lastSMSNumber);
            if (type==0){
                if (TextUtils.isEmpty(lastSMSNumber)){
                    pvBluetoothCall.sendReplyResponse(type,false);
                }else{
                    sendSMS(lastSMSNumber, body);
                }
            }
            pvspCall.setSPValue("customize_reply" + index, body);

        }

        @Override
        public void setPhoneVolumesIncrease() {
            LogUtil.i(TAG,"setPhoneVolumesIncrease");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumesIncrease();
            }
        }

        @Override
        public void setPhoneVolumesReduce() {
            LogUtil.i(TAG,"setPhoneVolumesReduce");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumesReduce();
            }
        }

        @Override
        public void rectifyHour() {

        }

        @Override
        public void rectifyMin() {

        }

        // Starts a fixed external activity when asked to open it. Any failure, such as the app not
        // being installed, is swallowed.
        @Override
        public void controlAVI(boolean open_assistant) {
            if(open_assistant){
                try{
                    Intent intent = new Intent();
                    // The new-task flag is required when starting an activity from a context that
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("allview.allviewassistant","allview.allviewassistant.LoaderActivity"));
                    context.startActivity(intent);
                }catch (Exception e){
                }
            }
        }

        @Override
        public void workoutGetGPS(int status, long starTimestramp, long pauseTimetramp, long resumeTimetramp, long endTimetramp) {
            boolean isOpenGPS = DeviceUtil.checkGPSStatus();
            RideData dstance = null;
            if (iRemoteDeviceWorkoutGetGPS != null) {
                // Status 4 measures distance across pause and resume. Statuses 1 to 3, including
                // stop, use the start and pause timestamps only.
                if (4 == status){
                    dstance = iRemoteDeviceWorkoutGetGPS.getDistance(starTimestramp, pauseTimetramp, resumeTimetramp);
                    if (dstance != null) {
                        LogUtil.i(TAG,"Workout请求距离distance = " + dstance.getDistance());
                    }
                }else if (1 == status || 2 == status || 3 == status){
                    dstance = iRemoteDeviceWorkoutGetGPS.getPauseDistance(starTimestramp, pauseTimetramp);
                }
            }
            switch (status){
                // Start always reports zero distance and speed. It is skipped entirely when no
                // workout listener is registered.
                case 0:
                    LogUtil.i(TAG,"Workout获取GPS数据，开始：开始时间戳：" + starTimestramp);
                    if (iRemoteDeviceWorkoutGetGPS != null) {
                        iRemoteDeviceWorkoutGetGPS.start(starTimestramp);
                        pvBluetoothCall.sendWorkoutGPSDistance(isOpenGPS, 0, 0, true, false, false, false);
                    }
                    break;
                // Statuses 1 to 4 send nothing when the listener is missing or returns no
                // distance. Pause, resume and stop each set one different boolean among the last
                // three arguments.
                case 1:
                    if (iRemoteDeviceWorkoutGetGPS != null && dstance != null) {
                        iRemoteDeviceWorkoutGetGPS.pause(starTimestramp, pauseTimetramp);
                        pvBluetoothCall.sendWorkoutGPSDistance(isOpenGPS, dstance.getDistance(), dstance.getSpeed(), true, true, false, false);
                        LogUtil.i(TAG,"Workout获取GPS数据，暂停：开始时间戳：" + starTimestramp + " 暂停时间戳：" + pauseTimetramp + "距离：" + dstance.getDistance());
                    }
                    break;
                case 2:
                    if (iRemoteDeviceWorkoutGetGPS != null && dstance != null) {
                        iRemoteDeviceWorkoutGetGPS.resume(starTimestramp, resumeTimetramp);
                        pvBluetoothCall.sendWorkoutGPSDistance(isOpenGPS, dstance.getDistance(), dstance.getSpeed(), true, false, true, false);
                        LogUtil.i(TAG,"Workout获取GPS数据，恢复：开始时间戳：" + starTimestramp + " 恢复时间戳：" + resumeTimetramp + "距离：" + dstance.getDistance());
                    }
                    break;
                case 3:
                    LogUtil.i(TAG,"Workout获取GPS数据，停止：开始时间戳：" + starTimestramp + " 结束时间戳：" + endTimetramp);
                    if (iRemoteDeviceWorkoutGetGPS != null && dstance != null) {
                        iRemoteDeviceWorkoutGetGPS.stop(starTimestramp,endTimetramp);
                        pvBluetoothCall.sendWorkoutGPSDistance(isOpenGPS, dstance.getDistance(), dstance.getSpeed(), true, false, false, true);
                    }
                    break;
                case 4:
                    if (iRemoteDeviceWorkoutGetGPS != null && dstance != null) {
                        // The two middle flags come from the timestamps. For example, pause 1000
                        // and resume 0 send flags true, true, false, false.
                        pvBluetoothCall.sendWorkoutGPSDistance(isOpenGPS,dstance.getDistance(),dstance.getSpeed(),true,pauseTimetramp!=0,resumeTimetramp!=0,false);
                        LogUtil.i(TAG,"Workout获取GPS数据，获取距离：开始时间戳：" + starTimestramp + " 暂停时间戳：" + pauseTimetramp + " 恢复时间戳：" + resumeTimetramp + "距离：" + dstance.getDistance()+"速度: "+dstance.getSpeed());
                    }
                    break;
                // The status query is answered even when no workout listener is registered.
                case 5:
                    LogUtil.i(TAG,"Workout获取GPS数据，查询状态");
                    pvBluetoothCall.sendWorkoutGPSStatus(isOpenGPS);
                    break;
            }
        }
    };

}
