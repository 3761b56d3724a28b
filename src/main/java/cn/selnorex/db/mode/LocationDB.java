package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * One location fix of a ride, kept in the database while the ride runs and afterwards inside the
 * ride's stored location info (as Gson JSON). The timestamp is in milliseconds.
 */
public class LocationDB extends LitePalSupport {
    private long timeStamp;
    private double latitude;
    private double longitude;
    /**
     * Per second when recorded on the phone, per hour when it comes from the server.
     */
    private float speed;
    private int locationType;
    private float accuracy;
    private double altitude;
    private int status;
    // Every caller passes 1.
    private int version;

    public LocationDB() {
    }

    public LocationDB(long timeStamp, double latitude, double longitude, float speed, int locationType, float accuracy, double altitude, int status, int version) {
        this.timeStamp = timeStamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.locationType = locationType;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.status = status;
        this.version = version;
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

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getStatus() {
        return status;
    }
}
