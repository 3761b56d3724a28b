/*
 * Describes a Bluetooth device as seen from the phone: whether it is bound, whether it supports
 * the new social reminder protocol, and where callbacks are registered. Connection listeners are
 * added and removed as a pair. The two nested control interfaces are implemented by the caller and
 * then registered, so that remote-control commands for calls and music can be carried out on the
 * phone.
 */
package cn.selnorex.architecture.model.local.bluetooth;

public interface IBluetoothDevice {

   /**
    * 蓝牙设备连接状态变化监听回调
    */
   interface OnDeviceConnectedListener {
      /**
       * 连接状态回调
       *
       * @param status true表示连接上设备  false表示断开连接
       */
      void onDeviceConnect(boolean status);
   }


   /**
    * 是否设备绑定
    */
   boolean isBind();



   /**
    * A listener added here is told of each connection change through onDeviceConnect, with true
    * for connected and false for disconnected, until it is passed to removeConnectListener.
    */
   void addConnectListener(OnDeviceConnectedListener listener);

   void removeConnectListener(OnDeviceConnectedListener listener);




//--------------------------------------新社交协议接口--------------------------------------------------

   /**
    * 是否支持新社交提醒
    */
   boolean isSupportNewSocial();



//--------------------------------------设备遥控 playMusic 接口------------------------------------

   /**
    * 遥控手机接口
    */
   interface IRemotePhoneControl {

      /**
       * 接听电话
       */
      void acceptCall();

      /**
       * 挂断电话
       */
      void rejectCall();

   }


   /**
    * 遥控手机播放音乐接口
    */
   interface IRemoteMusicControl {

      /**
       * 音乐状态上报
       */
      void checkMusicStatus();

      /**
       * 减音量
       */
      void setPhoneVolumesReduce();

      /**
       * 增大音量
       */
      void setPhoneVolumesIncrease();

      /**
       * 设置音量
       *
       * @param num
       */
      void setPhoneVolumes(int num);

      /**
       * 上一首
       */
      void setPhonePreSong();

      /**
       * 下一首
       */
      void setPhoneNextSong();

      /**
       * 音乐播放
       */
      void setPhonePlay();

      /**
       * 音乐暂停
       */
      void setPhonePause();

   }


   /**
    * 注册接收通话接口
    *
    * @param remotePhoneControl
    */
   void registerPhoneListener(IRemotePhoneControl remotePhoneControl);

   /**
    * 注册遥控手机播放音乐接口
    *
    * @param remoteMusicControl
    */
   void registerMusicControlListener(IRemoteMusicControl remoteMusicControl);


}
