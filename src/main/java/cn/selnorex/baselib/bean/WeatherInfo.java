package cn.selnorex.baselib.bean;

/**
 * Weather settings: by location (auto-track) or for a chosen place, and the temperature unit.
 */
public class WeatherInfo {
    // No place is chosen on a fresh install, so the weather follows the location.
    private boolean autoTrack = true;
    private String placeId;
    private String manualCity;
    /**
     * 0 Celsius, 1 Fahrenheit.
     */
    private int tempType;

    public WeatherInfo() {
    }

    public boolean isAutoTrack() {
        return autoTrack;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getManualCity() {
        return manualCity;
    }

    public int getTempType() {
        return tempType;
    }
}
