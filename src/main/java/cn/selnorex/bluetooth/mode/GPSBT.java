/*
 * Holder of one GPS point from the watch. BluetoothVar groups these into lists keyed by their
 * group's timestamp. toString prints every field for logs.
 */
package cn.selnorex.bluetooth.mode;

/**
 * One GPS point read from the watch.
 */
public class GPSBT {
    /**
     * Together with sequenceNumber, places the point among the packets of one fetch.
     */
    public int packageIndex;
    public int sequenceNumber;
    /** Seconds; 0 when the packet carried none. */
    public long timeStamp;
    /** true: metric, false: imperial. */
    public boolean isMetricOrImperial;
    public boolean isNorthOrEast;
    /** Degrees. */
    public double latitude;
    public double longitude;
    /** 0 when the packet carried none. */
    public long altitude;
    public int satelliteNumber;

    /**
     * Stores each argument as given, with no range checks or unit conversion.
     */
    public GPSBT(int packageIndex, int sequenceNumber, long timeStamp, boolean isMetricOrImperial, boolean isNorthOrEast,
                 double latitude, double longitude, long altitude, int satelliteNumber) {
        this.packageIndex = packageIndex;
        this.sequenceNumber = sequenceNumber;
        this.timeStamp = timeStamp;
        this.isMetricOrImperial = isMetricOrImperial;
        this.isNorthOrEast = isNorthOrEast;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.satelliteNumber = satelliteNumber;
    }

    /**
     * Prints all nine fields under short labels. The two flags print as true or false, so read
     * metric and northOrEast with the field comments.
     */
    @Override
    public String toString() {
        return "GPSBT{package=" + packageIndex +
                ", sequence=" + sequenceNumber +
                ", timeStamp=" + timeStamp +
                ", metric=" + isMetricOrImperial +
                ", northOrEast=" + isNorthOrEast +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", satellites=" + satelliteNumber + "}";
    }
}
