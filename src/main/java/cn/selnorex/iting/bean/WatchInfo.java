/*
 * Identifies a scanned watch by its name and MAC. equals and hashCode use the same two fields, so
 * equal results hash alike in sets and maps.
 */
package cn.selnorex.iting.bean;

import java.util.Objects;

/**
 * A scanned watch. Two results are the same watch when name and MAC match.
 */
public class WatchInfo {
    private String deviceName;
    private String deviceMac;

    public WatchInfo(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WatchInfo)) {
            return false;
        }
        WatchInfo other = (WatchInfo) o;
        // Objects.equals counts two nulls as equal, so two results with the same null name or MAC
        // can still match.
        return Objects.equals(deviceName, other.deviceName) && Objects.equals(deviceMac, other.deviceMac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, deviceMac);
    }
}
