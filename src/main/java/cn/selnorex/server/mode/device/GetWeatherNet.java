package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Weather of one place: the current condition and the forecast of the coming days.
 * Temperatures are in degrees Celsius; code is the server's weather code.
 */
public class GetWeatherNet extends BaseResponse {
    public Location location;
    public Condition condition;
    public List<Forecast> forecast;

    public static class Location {
        public String city;
    }

    public static class Condition {
        public int temp;
        public int code;
    }

    public static class Forecast {
        /**
         * yyyy-MM-dd
         */
        public String date;
        public int high;
        public int low;
        public int code;
    }
}
