/*
 * Bean of the bound watch. SharedPreferenceService writes it with Gson and reads back its type and
 * MAC for getBindDeviceType and getBindDeviceMac. Fields are matched by name in the JSON, so
 * renaming one loses it from saved data.
 */
package cn.selnorex.baselib.bean;

import java.io.Serializable;

/**
 * The watch bound to this phone, saved as JSON after a successful bind.
 */
public class BindDeviceInfo implements Serializable {
    private String deviceName;
    private String deviceMac;
    private String deviceType;
    private String deviceId;
    private String deviceVersion;

    /**
     * Every field stays null until a setter fills it. Gson also uses this constructor when reading
     * the stored JSON back.
     */
    public BindDeviceInfo() {
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
