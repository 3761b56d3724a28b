package cn.selnorex.presenter.mode;

/**
 * A ride's distance so far (metres) and current speed (km/h), as the watch is answered.
 */
public class RideData {
    private int distance;
    private int speed;

    public RideData(int distance, int speed) {
        this.distance = distance;
        this.speed = speed;
    }

    public int getDistance() {
        return distance;
    }

    public int getSpeed() {
        return speed;
    }
}
