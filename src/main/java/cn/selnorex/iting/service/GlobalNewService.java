/*
 * Runs a long-lived foreground service that connects the paired watch to phone-side features.
 * These are Bluetooth on/off and system time or locale broadcasts, find-phone ringing and
 * vibration, weather fetching and sending, push registration, ride tracking, and a repeating check
 * on the notification listener. onCreate builds a main-looper Handler, registers receivers,
 * subscribes to EventBus and hooks itself into the presenter singletons, and onStartCommand moves
 * the service to the foreground once. Weather goes from requestWeather, through either the
 * location callbacks or a place-id query, to mServerCallBack, which sends it to the watch;
 * mBluetoothCallback then records the sync time. onDestroy clears the ride listener and
 * remote-control hooks, unregisters both receivers and the EventBus subscription, and stops any
 * alarm.
 */
package cn.selnorex.iting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.selnorex.baselib.bean.WeatherInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.PhoneFindActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.device.DeviceWatch;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.POther;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.RequestWeatherCallback;
import cn.selnorex.presenter.logic.NetOTA;
import cn.selnorex.presenter.logic.RideTask;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.mode.RidePRData;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetWeatherNet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives ride events from DeviceWatch and location results from WeatherLocationGather, and hands
 * both to RideTask or the weather request.
 */
public class GlobalNewService extends Service implements DeviceWatch.OnRideListener, WeatherLocationGather.CallBack {
    private static final String TAG = "GlobalNewService";

    //通知栏消息
    private int FOREGROUND_ID = 1;
    /**
     * Set to the application context in onCreate before init() runs, because
     * registerBluetoothState, the PendingIntents and MediaPlayer.create all use it.
     */
    private Context context = null;
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    private PVOtaCall pvOtaCall = POta.INSTANCE;
    private PVBluetoothScanCall pvBluetoothScanCall = PBluetoothScan.INSTANCE;
    private PVOtherCall pvOtherCall = POther.INSTANCE;
    private PVSPCall pvSpCall = PSP.INSTANCE;
    private PVServerCall pvServerCall = PServer.INSTANCE;
    /**
     * Built on the main looper, so its messages run on the same thread as the EventBus MAIN
     * subscribers below. onDestroy clears and nulls it.
     */
    private Handler mHandler;

    //是否播放铃声标志位
    private int alarmType = -1;
    /**
     * Stops playAlarm from restarting a player that is already looping. It is reset only by
     * stopVibratorAlarm.
     */
    private boolean isPlayRingFlag = false;
    /**
     * Created lazily by initMedia and released and nulled by stopVibratorAlarm, so each alarm
     * after a stop builds a new player.
     */
    private MediaPlayer mediaPlayer = null;
    private Vibrator vibrator = null;
    //是否启动了服务
    private boolean isServiceStarted = false;

    private AudioManager audioMgr = null;
    /**
     * Keeps repeated startFindPhone calls from restarting the vibration pattern while it is still
     * running.
     */
    private boolean mIsVibrating;

    private PendingIntent closePendingIntent = null;// 关闭点击

    @Override
    public void onCreate(){
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Message 17 is first sent 5 s after onCreate.
                    // checkNotificationListenerService re-posts it every 60 s until the listener
                    // is both allowed and running.
                    case 17:
                        checkNotificationListenerService();
                        break;

                    case 19:
                        // The link is checked again because message 19 is handled 1 s after the
                        // connect event, and the watch may have dropped in between. The CHECK_INIT
                        // reply is handled in mBluetoothCallback.
                        if(BluetoothUtils.checkBluetoothConnectState(false)){
                            pvBluetoothCall.checkInit(mBluetoothCallback);
                        }
                        break;
                }
            }
        };

        LogUtil.i(TAG,"431--Service: onCreate  执行了 isServiceStarted: " + isServiceStarted);
        mDataSynService = new DataSyncService();
        // The gather object reports back through this service's onLocationUpdate and
        // onTimeOutLocate.
        weatherLocationGather = new WeatherLocationGather(this);
        mDataSynService.init();
        GoogleFitnessService.init(this);

        // Cleared here so that the first onStartCommand after a new onCreate builds the foreground
        // notification again.
        isServiceStarted = false;
        // These action strings match the broadcasts that the PendingIntents in
        // startForegroundNotify send. The notification's tap and stop button are delivered to
        // mNotificationReceiver.
        IntentFilter intentFilter = new IntentFilter("click_global_service_notification_festina");
        intentFilter.addAction("close_forground_service_festina");
        intentFilter.addAction("click_follow_friend_notification");
        registerReceiver(mNotificationReceiver,intentFilter);

        setEventBus(true);

        NetOTA.INSTANCE.init();

        context = getApplicationContext();
        //获取相关权限后再初始化推送
        if(EasyPermissions.hasPermissions(this, ConfigUtils.getAllRequestPermissions())){
            PresenterAppContext.INSTANCE.initMessagePush();
        }

        init();
        // A remote weather request sets the force flag, which skips the one-hour limit in
        // requestWeather. The flag is cleared only after SEND_WEATHER succeeds.
        RemoteControlManager.INSTANCE.setRequestWeatherCallback(new RequestWeatherCallback() {
            @Override
            public void onRequestWeather() {
                LogUtil.i(TAG,"收到天气回调");
                GlobalValue.isForceUpdateWeather = true;
                requestWeather();
            }
        });
        mHandler.sendEmptyMessageDelayed(17,5*1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG,"431--Service: onStartCommand  执行了 isServiceStarted: "+isServiceStarted);
        // onStartCommand can run many times for one onCreate; the flag keeps the notification and
        // RideTask from being rebuilt each time.
        if(!isServiceStarted){
            isServiceStarted = true;
            startForegroundNotify();
        }

        //请求仅仅关闭设备查找手机
        boolean isCloseFindPhone = intent != null && intent.getBooleanExtra("is_close_find_phone",false);
        if(isCloseFindPhone){
            // Stamping the stop time opens the 3 s window in which startFindPhone ignores new
            // requests.
            mLastStopFindPhoneTime = System.currentTimeMillis();
            stopVibratorAlarm();
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if(BluetoothUtils.checkBluetoothConnectState(false)){
                if(device != null && device.isNeedSendEndFindPhone()){
                    // Command code 16 goes to the watch only when the link is up and the bound
                    // device type asks to be told that find-phone ended.
                    pvBluetoothCall.controlDevice(mBluetoothCallback, 16);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which delivers
        // the null intent handled above.
        return START_STICKY;
    }

    /**
     * If the listener is allowed but NotificationPushService is not running, the component is
     * toggled off and on so the system rebinds it, and the check repeats in 60 s. If the listener
     * is not allowed, it also repeats in 60 s. Once the service runs, nothing is re-posted and the
     * loop ends.
     */
    private void checkNotificationListenerService(){
        if(AppUtils.checkNotificationPermission(this, NotificationPushService.class)){
            if(!NotificationPushService.isRunning()){
                LogUtil.i(TAG,"通知监听打开了，但是服务没有启动，现在重置监听服务");
                //先禁用再启用组件，让系统重新绑定监听服务
                PackageManager packageManager = getPackageManager();
                packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationPushService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationPushService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                // Pending copies are removed before re-posting, so at most one check is queued.
                mHandler.removeMessages(17);
                mHandler.sendEmptyMessageDelayed(17,60*1000);
            }else{
                LogUtil.i(TAG,"推送服务启动成功");
            }
        }else{
            LogUtil.i(TAG,"通知监听器没有打开");
            mHandler.removeMessages(17);
            mHandler.sendEmptyMessageDelayed(17,60*1000);
        }
    }

    private void startForegroundNotify() {
        LogUtil.i(TAG,"startForegroundNotify");
        //调用启动前台Notification代码
        // 从Android 8.0开始，对于后台服务所有的限制可以总结为一点：后台服务需要替换为前台服务，通俗点讲，就是相关组件必须以Notification的形式提醒用户。
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id must equal the id given to the builder below, otherwise the
            // notification has no channel on API 26 and later.
            String CHANNEL_ID = "com.kjtech.app.N1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel One",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }


        // 点击跳转界面通知intent
        Intent intentNotification = new Intent("click_global_service_notification_festina");
        // Request code 0 for the tap and 12345 for the stop button keep the two broadcasts as
        // separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentNotification, 0);
        // 普通通知
        Bundle bundle = new Bundle();
        bundle.putInt("broadcast_key", 1);
        Intent closeIntent = new Intent();
        closeIntent.setAction("close_forground_service_festina");
        closeIntent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with broadcast_key
        // 1.
        closePendingIntent = PendingIntent.getBroadcast(context, 12345, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 通知参数设置
        builder = new NotificationCompat.Builder(context,"com.kjtech.app.N1")
                .setContentTitle(getString(R.string.launcher_name))
                .setTicker(getString(R.string.launcher_name))
                .setContentText(AppUtils.updateAppName(R.string.app_is_running,this))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.foreground_apk)
                .setContentIntent(pendingIntent)
                .addAction(R.mipmap.foreground_apk_64, AppUtils.updateAppName(R.string.stop_app_capital,this), closePendingIntent)
                .setOngoing(true)
                .setWhen(0);
        try{
            Notification notification = builder.build();
            startForeground(FOREGROUND_ID, notification);

            // RideTask receives the same notification id and Notification object that were passed
            // to startForeground. Ride callbacks need this field, which is only set once the
            // service has been started.
            mRideTask = new RideTask(ITINGApplication.getPowerContext(), FOREGROUND_ID, notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate, after context is set, because registerBluetoothState registers
     * through context. Every hook set here except the system receiver is cleared with null in
     * onDestroy.
     */
    private void init(){
        LogUtil.i(TAG,"准备开启服务...");
        ITINGApplication.getPowerContext().getDeviceWatch().setOnRideListener(this);
        pvBluetoothCall.startService();
        registerBluetoothState();
        pvOtherCall.registerRemoteFindPhone(iRemoteFindPhotoControl);
        pvOtherCall.registerRemoteBrightnessChange(iRemoteBrightnessChangeControl);
    }

    private void setEventBus(boolean reg){
        // True subscribes this object's @Subscribe methods through CommonUtil, and false
        // unsubscribes them.
        CommonUtil.setEventBus(reg, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it is only started.
        return null;
    }

    private void registerBluetoothState(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //语言变化的广播
        mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        //改变系统时间
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Priority 1000 places this receiver early among ordered receivers for these actions.
        mFilter.setPriority(1000);
        // The receiver is registered on the application context, so onDestroy has to unregister it
        // through the same context.
        context.registerReceiver(mSystemStateReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG,"----停止服务...");
        // The singletons must not reach this service once it is gone.
        ITINGApplication.getPowerContext().getDeviceWatch().setOnRideListener(null);
        pvOtherCall.registerRemoteFindPhone(null);
        pvOtherCall.registerRemoteBrightnessChange(null);
        mDataSynService.destroy();
        weatherLocationGather.stopLocation();
        PresenterAppContext.INSTANCE.onExitPush();
        setEventBus(false);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the empty catch absorbs that.
        try{
            context.unregisterReceiver(mSystemStateReceiver);
        }catch (Exception e){
        }

        unregisterReceiver(mNotificationReceiver);
        // Drops queued 17 and 19 messages and the delayed reconnect runnable, so none of them runs
        // after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        isServiceStarted = false;
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        // Releases the MediaPlayer and cancels vibration if a find-phone alarm is still active.
        stopVibratorAlarm();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtil.i(TAG,"onTaskRemoved执行了...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo info) {
        // Events with a null info or an empty msgType are ignored.
        if (null == info || TextUtils.isEmpty(info.msgType)) return;

        switch (info.msgType) {
            case UIModuleCallBackInfo.MSG_TYPE_CLOSE_FOREGROUND_SERVER: //关闭通知栏服务
                AppUtils.killProcess();
                break;
            case UIModuleCallBackInfo.MSG_TYPE_TOKEN_EXPIRED://token过期，需要重新登录
                LogUtil.i(TAG,"Token有问题，重新登录");
                // Resets Bluetooth and turns auto-login off before opening LoginActivity. NEW_TASK
                // is required to start an activity from a service, and the other activities are
                // then finished.
                BluetoothUtils.resetBluetooth();
                SharedPreferenceService.setAutoLogin(false);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("is_token_error",true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(this, intent);
                ActivityUtils.finishOtherActivities(LoginActivity.class);
                break;

            case UIModuleCallBackInfo.MSG_TYPE_GOOGLE_EXPERIENCE:
                LogUtil.i(TAG,"谷歌商店评分");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(String msg){
        if(TextUtils.isEmpty(msg)){
            return;
        }
        // Other strings on this bus are ignored. On connect, scanning is stopped first because a
        // link now exists.
        if(msg.equals("cn.selnorex.bluetooth.connected")){
            //蓝牙连接上后发送消息过来的
            pvBluetoothScanCall.stopScan();
            LogUtil.i(TAG,"蓝牙已经连接上，开始检查是否需要解绑");
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if(device == null){
                return;
            }
            // removeMessages before sending merges several connect events into one init check, 1 s
            // after the last of them.
            if(device.isNeedCheckInit() && AppUtils.hasBindDevice()){
                mHandler.removeMessages(19);
                mHandler.sendEmptyMessageDelayed(19,1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg eventBusMsg){
        if(eventBusMsg == null){
            return;
        }
        // 0 syncs data and weather, 3 sends the changed time to the watch, 4 weather only, 6
        // registers push, 9 initialises push after permission is granted, and 8 uploads workouts.
        switch (eventBusMsg.getMsgType()){
            case 0:
                LogUtil.i(TAG, "收到同步消息，开始同步数据");
                mDataSynService.syncData();
                requestWeather();
                break;

            case 3:
                if(BluetoothUtils.checkBluetoothConnectState(false)){
                    // As ManualTimeFragment sends it: month 1-based, week start 0, hour format 1.
                    Calendar now = Calendar.getInstance();
                    // The three zone values from TimeUtil fill the last three setDateTime
                    // arguments in order.
                    int[] timeZone = TimeUtil.getTimeZone4City();
                    pvBluetoothCall.setDateTime(mBluetoothCallback, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                            now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                            now.get(Calendar.SECOND), 0, 1, timeZone[0], timeZone[1], timeZone[2]);
                }
                // If the watch is not connected, the time change is dropped; nothing is queued for
                // later.
                break;

            case 4:
                LogUtil.i(TAG,"收到同步天气信息，开始同步天气");
                requestWeather();
                break;

            case 6:
                LogUtil.i(TAG,"收到推送注册消息，开始注册推送");
                registerPush();
                break;

            case 9:
                LogUtil.i(TAG,"用户授予手动");
                PresenterAppContext.INSTANCE.initMessagePush();
                break;

            case 8:

                // Type 8 only starts the upload. No check on connection or network is done here.
                WorkoutUploadService.INSTANCE.upload();
                break;
        }
    }

    /**
     * Only STATE_OFF and STATE_ON are acted on, so the TURNING states fall through. The whole body
     * is wrapped so that an exception from any presenter call is printed rather than thrown out of
     * onReceive.
     */
    private BroadcastReceiver mSystemStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF){
                        LogUtil.i(TAG, "蓝牙断开了");
                        // Queued commands are cleared before disconnect and endService, so nothing
                        // stale is sent once Bluetooth comes back.
                        PBluetooth.INSTANCE.clearSendCommand();
                        pvBluetoothScanCall.stopScan();
                        pvOtaCall.onBluetoothClose();
                        pvBluetoothCall.disConnect();
                        pvBluetoothCall.endService();
                        GlobalValue.isSyncBluetoothData = false;
                        EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_BLUETOOTH_OFF));
                    }else if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON){
                        EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_BLUETOOTH_ON));
                        LogUtil.i(TAG, "蓝牙开启了");
                        // The Bluetooth service restarts at once, but scanning waits for the GPS
                        // checks and a 1 s delay.
                        pvBluetoothCall.startService();
                        //Android6.0后需要判断Gps权限和Gps是否开启
                        if(DeviceUtil.checkGPSPermission(GlobalNewService.this) && DeviceUtil.checkGPSStatus(context)){
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //根据绑定类型选择扫描
                                    pvBluetoothScanCall.stopScan();
                                    // stopScan runs first so connectByScan starts a new scan. The
                                    // bound device type decides the flag passed to it.
                                    IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                                    if(device != null){
                                        pvBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
                                    }
                                }
                            }, 1000L);
                        }
                    }
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    //系统语言切换时
                    LogUtil.i(TAG, "语言切换了");
                    // Any locale change ends the whole process.
                    AppUtils.killProcess();
                } else if(Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_DATE_CHANGED.equals(action)){
                    LogUtil.i(TAG, "时间改变了");
                    // Type 3 sets the connected watch's date, time and zone (handleEventBusMsg).
                    EventBus.getDefault().post(new EventBusMsg(3));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Receives the three notification actions registered in onCreate and is unregistered in
     * onDestroy.
     */
    private NotificationReceiver mNotificationReceiver = new NotificationReceiver();

    private NotificationCompat.Builder builder = null;

    private DataSyncService mDataSynService = null;

    /**
     * Null until startForegroundNotify succeeds, and used by every ride callback below.
     */
    private RideTask mRideTask = null;


    /**
     * Plays only if nothing is playing and an alarm type is set (not -1). If type 4 fails, it
     * retries once as type 1. If that also fails, the trace is printed and isPlayRingFlag stays
     * false, so a later call can try again.
     */
    private void playAlarm(){
        try{
            if (!isPlayRingFlag && alarmType != -1) {
                LogUtil.i(TAG,"准备播放铃声");
                initMedia();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                isPlayRingFlag = true;
            }
        }catch (Exception e){
            LogUtil.i(TAG,"播放音乐异常...");
            if(alarmType == 4){
                alarmType = 1;
                playAlarm();
            }else{
                e.printStackTrace();
            }
        }
    }


    private void initMedia(){
        if(null == mediaPlayer){
            // Only the first call after a release creates the player. STREAM_MUSIC matches the
            // stream that startFindPhone raises to full volume.
            mediaPlayer = MediaPlayer.create(context, R.raw.beep);
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Flags are cleared first so the next startFindPhone can start sound and vibration again. It
     * can be called with nothing playing, because both null checks then skip.
     */
    private void stopVibratorAlarm(){
        isPlayRingFlag = false;
        mIsVibrating = false;
        if(mediaPlayer != null){
            mediaPlayer.setLooping(false);
            //停止音频
            mediaPlayer.stop();
            //释放
            mediaPlayer.release();
            // Nulled after release so initMedia builds a new player instead of using a released
            // one.
            mediaPlayer = null;
        }

        if(vibrator != null){
            //停止震动
            vibrator.cancel();
        }
    }

    @Override
    public void onRideStart(long startTimeStamp) {
        // Device timestamps are in seconds and RideTask takes milliseconds, e.g. 1700000000
        // becomes 1700000000000. The callbacks below convert their second timestamp the same way.
        mRideTask.startRide(startTimeStamp * 1000);
    }

    @Override
    public void onRidePause(long startTimeStamp, long pauseTimeStamp) {
        mRideTask.pauseRide(startTimeStamp * 1000, pauseTimeStamp * 1000);
    }

    @Override
    public void onRideStop(long startTimeStamp, long endTimeStamp) {
        mRideTask.stopRide(startTimeStamp * 1000, endTimeStamp * 1000);
    }

    @Override
    public void onRideResume(long startTimeStamp, long resumeTimeStamp) {
        mRideTask.resumeRide(startTimeStamp * 1000, resumeTimeStamp * 1000);
    }

    @Override
    public RideData onRequestRideDistance(long startTimeStamp, long endTimeStamp, long skipStart) {
        // The end and skip times are wrapped in a one-element list, for example end 1700000600 s
        // becomes 1700000600000 ms, and RideTask computes the distance from the start to that
        // point.
        RidePRData ridePRData = new RidePRData(endTimeStamp * 1000, skipStart * 1000);
        List<RidePRData> ridePRDataList = new ArrayList<>();
        ridePRDataList.add(ridePRData);
        return mRideTask.getRideDistance(startTimeStamp * 1000, ridePRDataList);
    }

    @Override
    public RideData onRequestPauseRideDistance(long startTimeStamp, long pauseTimeStamp) {
        return mRideTask.getPauseDistance(startTimeStamp * 1000, pauseTimeStamp * 1000);
    }

    private WeatherLocationGather weatherLocationGather;

    @Override
    public void onLocationUpdate(LocationMode locationMode) {
        // The coordinates and the app language go to the server, and the reply comes back in
        // mServerCallBack as GET_WEATHER_BY_LOCATION.
        PServer.INSTANCE.getWeatherByLocation(locationMode.getLatitude(),locationMode.getLongitude(),CommonUtil.returnLanguage(),mServerCallBack);
    }

    @Override
    public void onTimeOutLocate() {
        // If locating times out with no last fix, no weather request is made this round and the
        // sync time stays unchanged.
        if(weatherLocationGather.getLastLocation() != null){
            LocationMode locationMode = weatherLocationGather.getLastLocation();
            PServer.INSTANCE.getWeatherByLocation(locationMode.getLatitude(),locationMode.getLongitude(),CommonUtil.returnLanguage(),mServerCallBack);
        }
    }

    // 点击停止之后的三秒内如果再有找手机的广播过来 直接丢弃该操作
    private long mLastStopFindPhoneTime = 0L;

    /**
     * Registered with pvOtherCall in init and cleared in onDestroy.
     */
    private IRemoteFindPhotoControl iRemoteFindPhotoControl = new IRemoteFindPhotoControl() {
        @Override
        public void startFindPhone() {
            LogUtil.i(TAG, "startFindPhone");
            // For example, a stop at 10,000 ms followed by a start at 12,500 ms gives 2,500, which
            // is under 3,000, so the request is dropped; a start at 13,000 ms goes ahead. The
            // initial 0 lets the first request through.
            if (Math.abs(System.currentTimeMillis() - mLastStopFindPhoneTime) < 3*1000) {
                return;
            }

            try{
                if (null == audioMgr) {
                    audioMgr = (AudioManager) GlobalNewService.this.getSystemService(Context.AUDIO_SERVICE);
                }
                if (null == vibrator) {
                    vibrator = (Vibrator) GlobalNewService.this.getSystemService(Context.VIBRATOR_SERVICE);
                }
                // Music-stream volume is set to its maximum, the same stream the beep plays on.
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                if(!mIsVibrating){
                    mIsVibrating = true;
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        // Pattern {1000, 1500} with repeat index 0 waits 1000 ms, vibrates 1500
                        // ms, and loops from the start until cancel() is called in
                        // stopVibratorAlarm.
                        vibrator.vibrate(VibrationEffect.createWaveform(new long[]{1000, 1500}, 0));
                    }else {
                        vibrator.vibrate(new long[]{1000, 1500}, 0);
                    }

                }
                // Type 4 is what lets playAlarm fall back to type 1 if starting the player throws.
                alarmType = 4;
                playAlarm();
                IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                if (device != null && device.isNeedResponseStartFindPhone()) {
                    //需要回复收到findPhone指令
                    if(BluetoothUtils.checkBluetoothConnectState(false)){
                        // The reply 0 is sent only when the bound device type asks for it and the
                        // link is up.
                        pvBluetoothCall.sendFindPhoneResponse(0);
                    }
                }
                Intent find_phone_intent = new Intent(GlobalNewService.this, PhoneFindActivity.class);
                // NEW_TASK is required because the activity is started from a service context.
                find_phone_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(GlobalNewService.this, find_phone_intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void endFindPhone() {
            LogUtil.i(TAG, "endFindPhone");
            // Stamping here stops a late duplicate start from ringing again within 3 s.
            mLastStopFindPhoneTime = System.currentTimeMillis();
            stopVibratorAlarm();
            // PhoneFindActivity finishes on it.
            EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_CLOSE_ACTIVITY));
        }
    };

    private IRemoteBrightnessChangeControl iRemoteBrightnessChangeControl = new IRemoteBrightnessChangeControl() {
        @Override
        public void deviceBrightnessChange(int brightness) {
            // The new brightness is stored first, then UI listeners are notified.
            pvSpCall.setScreenBrightness(brightness);
            EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE));
        }
    };

    //////////////////////////////////////网络请求///////////////////////////////////////////////

    /**
     * @method requestWeather 同步天气
     */
    private void requestWeather(){
        //不绑定不同步天气
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // Weather is fetched only when the bound device supports it, the network is up, the hour
        // limit has passed or is forced, and Bluetooth passes its check. Each failed gate returns
        // without side effects.
        if(device == null || !device.isSupportWeather()){
            return;
        }

        if (!NetWorkUtils.checkNetWork(this)) {
            //没有网络
            return;
        }
        long lastTime = SharedPreferenceService.getLastSyncWeatherTime();

        // For example, a last sync at 10:00 and a call at 10:45 gives 45 min, under 60, so nothing
        // happens unless forced; at 11:00 it proceeds. abs() also lets a clock set backwards count
        // as elapsed time.
        boolean isSync = (GlobalValue.isForceUpdateWeather || Math.abs(System.currentTimeMillis() - lastTime) >= 1 * 60 * 60 * 1000L);
        if (!isSync) {
            LogUtil.i(TAG,"没有到时间点，不更新天气");
            //没有到时间点
            return;
        }
        if(!BluetoothUtils.checkAllBluetoothState(this, false, false)){
            LogUtil.i(TAG,"蓝牙未连接，不更新天气");
            return;
        }
        //如果当前是自动追踪
        WeatherInfo weatherInfo = SharedPreferenceService.getWeatherInfo();
        // With no stored settings, a new WeatherInfo decides through isAutoTrack which of the two
        // paths is taken.
        if(weatherInfo == null){
            weatherInfo = new WeatherInfo();
        }

        // Auto-track goes through location and the gather callbacks; otherwise the saved place id
        // is queried directly. Both answers reach mServerCallBack.
        if(weatherInfo.isAutoTrack()){
            //自动定位获取天气信息
            weatherLocationGather.startRequestLocation(this);
        }else{
            //手动获取天气信息
            PServer.INSTANCE.getWeatherByPlaceId(PublicConstant.Companion.getWEATHER_LIST_KEY(),weatherInfo.getPlaceId(),false,mServerCallBack);
        }
    }



    /**
     * @method registerPush 同步推送消息
     */
    private void registerPush(){
        // Needs a push id, an account id and a network; the server's answer arrives as
        // PUSH_REGISTER in mServerCallBack.
        String pushId = SharedPreferenceService.getPushRegisterId();
        String accountId = SharedPreferenceService.getAccountId();
        if(TextUtils.isEmpty(pushId)){
            LogUtil.i(TAG,"推送注册ID为空");
            return;
        }
        if(TextUtils.isEmpty(accountId)){
            LogUtil.i(TAG,"账户为空");
            return;
        }
        if(!NetWorkUtils.checkNetWork(this)){
            //没有网络
            LogUtil.i(TAG,"网络异常");
            return;
        }
        //上传注册
        PServer.INSTANCE.pushRegister(accountId,pushId,"Smartime",mServerCallBack);
    }

    /**
     * Shared by the weather and push requests; the RequestType tells them apart.
     */
    private PVServerCallback mServerCallBack = new PVServerCallback() {
        @Override
        public void onSuccess(RequestType type) {
            // A success with no body is forwarded with null data, so only the push branch below
            // handles it without a response.
            onSuccess(null, type);
        }

        @Override
        public void onSuccess(BaseResponse returnData, RequestType type) {
            WeatherInfo weatherInfo = SharedPreferenceService.getWeatherInfo();
            if(weatherInfo == null){
                weatherInfo = new WeatherInfo();
            }
            if(type == RequestType.GET_WEATHER_BY_PLACE_ID || type == RequestType.GET_WEATHER_BY_LOCATION){
                LogUtil.i(TAG,"获取天气信息成功");
                IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                boolean isSupportPerfectWeather = false;
                if(device != null){
                    isSupportPerfectWeather = device.isSupportPerfectWeather();
                }
                GetWeatherNet weatherNet = (GetWeatherNet)returnData;

                Weather weather = new Weather();
                weather.forecastList.clear();
                weather.setForecastList(weatherNet.forecast);
                weather.setCondition(weatherNet.condition, isSupportPerfectWeather);
                weather.location = weatherNet.location;
                weather.city = weatherInfo.getManualCity();
                // The manual city name is used unless it is empty or the result came from
                // location, in which case the server's city is used.
                if(TextUtils.isEmpty(weather.city) || type == RequestType.GET_WEATHER_BY_LOCATION){
                    weather.city = weatherNet.location.city;
                }

                if(BluetoothUtils.checkBluetoothConnectState(false)){
                    // Weather is sent only if the reply matches the current mode, so a late
                    // location reply after switching to manual (or the reverse) is not sent to the
                    // watch.
                    if(weatherInfo.isAutoTrack() && type == RequestType.GET_WEATHER_BY_LOCATION ||  !weatherInfo.isAutoTrack() && type == RequestType.GET_WEATHER_BY_PLACE_ID){
                        if (isSupportPerfectWeather) {
                            // Devices with full weather support get the converted server response;
                            // others get a list built from the Weather model, with the count 4 and
                            // the flag tempType == 0.
                            WeatherBT weatherBT = ModeConvertUtil.getWeatherNetToWeatherBT(weatherNet);
                            PBluetooth.INSTANCE.sendWeatherEx(mBluetoothCallback, weatherBT);
                        } else {
                            //同步到设备
                            List<WeatherBT> weatherBTList = ModeConvertUtil.weatherInfoDetailToWeatherBTList(weather, weatherInfo.getTempType() == 0, 4);
                            PBluetooth.INSTANCE.sendWeather(mBluetoothCallback, weather.city, weatherInfo.getTempType() == 0, weatherBTList);
                        }
                    }
                }
            } else if (type == RequestType.PUSH_REGISTER) {
                LogUtil.i(TAG,"推送注册成功");
            }
        }

        @Override
        public void onFail(RequestType type, int errorCode, String msg) {
            LogUtil.i(TAG,"推送注册失败");
        }
    };

    /**
     * Failures are ignored, so a failed send leaves the sync time unchanged and the next
     * requestWeather call tries again.
     */
    private PVBluetoothCallback mBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] objects, int length, int total, String msg, BluetoothCommandType type) {
            //接收到蓝牙操作后处理部分业务
            if(type == BluetoothCommandType.SEND_WEATHER){
                //天气同步到设备了
                GlobalValue.isForceUpdateWeather = false;
                //记录同步天气时间
                SharedPreferenceService.setLastSyncWeatherTime(System.currentTimeMillis());
            }else if(type == BluetoothCommandType.CHECK_INIT){
                // A false init flag from the watch unpairs the device on the server and locally.
                boolean isInit = (boolean) objects[0];
                if(!isInit){
                    LogUtil.i(TAG,"设备初始化未完成，跳转至未绑定");
                    pvServerCall.unPair(null);
                    AppUtils.unPairDevice(GlobalNewService.this);
                }else{
                    LogUtil.i(TAG,"设备初始化完成");
                }
            }
        }

        @Override
        public void onFail(String errCode, BluetoothCommandType type) {

        }
    };

    private NotificationPushService mNotificationPushService = null;
}
