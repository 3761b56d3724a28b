package cn.selnorex.presenter.mode;

/**
 * One location fix: time in ms, degrees, speed in m/s, accuracy and altitude in metres.
 * locationType is 1 for a GPS fix, 2 for any other provider.
 */
public class LocationMode {
    private long timeStamp;
    private double latitude;
    private double longitude;
    private float speed;
    private int locationType;
    private float accuracy;
    private double altitude;

    public LocationMode(long timeStamp, double latitude, double longitude, float speed, int locationType,
                        float accuracy, double altitude) {
        this.timeStamp = timeStamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.locationType = locationType;
        this.accuracy = accuracy;
        this.altitude = altitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public int getLocationType() {
        return locationType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }
}
