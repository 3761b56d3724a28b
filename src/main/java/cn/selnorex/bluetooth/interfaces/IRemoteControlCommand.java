package cn.selnorex.bluetooth.interfaces;

/**
 * The watch's own commands, as RemoteControlSend reads them. Command bytes and content layouts
 * are in ProtocolCode.
 */
public interface IRemoteControlCommand {

    void checkMusicStatus();

    void setPhoneNextSong();

    void setPhonePreSong();

    void setPhonePlay();

    void setPhonePause();

    void uploadNFCData(byte[] data);

    /**
     * @param time seconds
     */
    void getSOSSignal(long time);

    void getThreeAxesSensorData(byte[] data);

    void startTakePhoto();

    void endTakePhoto();

    void startFindPhone();

    void endFindPhone();

    /**
     * Hand calibration ended on the watch.
     */
    void endRectify();

    void requestSyncData();

    void requestSyncWeather();

    void requestAGPSData();

    void setPhoneVolumes(int num);

    void deviceBrightnessChange(int status);

    void measureRealHeartRateFail();

    void deviceActiveResponse(int type, int status);

    /**
     * @param status 0 accepts the incoming call, anything else rejects it
     */
    void setIncomeCallResponse(int status);

    /**
     * @param value the contact name or number (String) for types 0 and 2, otherwise the CRC key
     *              (Integer)
     */
    void sendReply(int type, String body, int index, byte crc, int key, Object value);

    void sendReplyContent(int type, int index, String body);

    void setPhoneVolumesIncrease();

    void setPhoneVolumesReduce();

    void rectifyHour();

    void rectifyMin();

    void controlAVI(boolean open_assistant);

    /**
     * @param status 0 start, 1 pause, 2 resume, 3 stop, 4 distance query, 5 GPS status query;
     *               the times are seconds
     */
    void workoutGetGPS(int status, long start, long pause, long resume, long end);
}
