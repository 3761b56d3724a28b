/*
 * Converts between the app's records and the watch's Bluetooth records. Calendar reminders and
 * weather become watch records, and workouts and GPS points from the watch become stored records.
 * Each method builds new objects from its input and shares no state. Only
 * realTimeSportBTToRealTimeSportDBList reads the account id, and the GPS conversion gets its
 * distance from RidePresenterHelper. Watch times are epoch seconds, while app times are
 * milliseconds.
 */
package cn.selnorex.presenter.util;

import cn.selnorex.architecture.impl.mode.CalendarRemindMode;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.CalendarBT;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.RideSEData;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.server.mode.device.GetWeatherNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the app's models into the watch's and back.
 */
public class ModeConvertUtil {

    public static List<CalendarBT> calendarReminderToCalendarBTList(List<CalendarRemindMode> modes) {
        List<CalendarBT> list = new ArrayList<>();
        for (CalendarRemindMode mode : modes) {
            CalendarBT bt = new CalendarBT();
            // Milliseconds become seconds by integer division, so 5 500 ms gives 5.
            bt.time = mode.getTimeStamp() / 1000;
            // The list is copied, so later changes to the mode's list don't reach the watch
            // record.
            bt.reminders = new ArrayList<>(mode.getReminderList());
            bt.title = mode.getContent();
            bt.location = mode.getArea();
            list.add(bt);
        }
        return list;
    }

    /**
     * Records of the logged-in account, not yet uploaded.
     */
    public static List<RealTimeSportDB> realTimeSportBTToRealTimeSportDBList(List<RealTimeSportBT> bts) {
        // The id is read once, so every record from one call gets the same account id.
        String accountId = SharedPreferenceService.getAccountId();
        List<RealTimeSportDB> list = new ArrayList<>();
        for (RealTimeSportBT bt : bts) {
            RealTimeSportDB db = new RealTimeSportDB();
            db.accountId = accountId;
            db.type = bt.sportType;
            db.step = bt.walk;
            db.calories = bt.calory;
            db.distance = bt.distance;
            // The watch reports whole minutes and the record keeps seconds, so 12 minutes become
            // 720.
            db.sportTime = bt.sportMin * 60;
            db.heartRateAvg = bt.heartRate;
            db.startTimeStamp = bt.startTime;
            db.endTimeStamp = bt.endTime;
            db.pace = bt.stepPace;
            db.speedShift = bt.smoothVelocity;
            list.add(db);
        }
        return list;
    }

    /**
     * The points of one workout as one segment, without the points that had no fix (0, 0). A
     * point without its own time takes the time of the point before.
     */
    public static List<RideLocationMode> gpsBTDataToRideLocation(List<GPSBT> points) {
        List<LocationDB> locations = new ArrayList<>();
        // This is the last known time in milliseconds. It stays 0 until a point carries its own
        // time, so leading points that have none get time 0.
        long time = 0;
        for (GPSBT point : points) {
            // Seconds become milliseconds, so 1 000 s gives 1 000 000 ms. A time of 0 or below
            // keeps the previous time.
            time = point.timeStamp > 0 ? point.timeStamp * 1000 : time;
            // A point is dropped only when both coordinates are 0. A point with just one zero
            // coordinate is kept.
            if (point.latitude != 0 || point.longitude != 0) {
                locations.add(new LocationDB(time, point.latitude, point.longitude, 0, 0, 0, point.altitude, 0, 1));
            }
        }
        List<RideLocationMode> segments = new ArrayList<>();
        // When no point is usable, the result is an empty list rather than a segment with no start
        // or end.
        if (locations.isEmpty()) {
            return segments;
        }
        RideLocationMode segment = new RideLocationMode();
        segment.setLocationList(locations);
        // The cast drops the fractional part of the helper's distance.
        segment.setDistance((int) RidePresenterHelper.getDistance(locations));
        // Start and end come from the first and last kept points in list order, not from the
        // smallest and largest times.
        segment.setSeData(new RideSEData(locations.get(0).getTimeStamp(), locations.get(locations.size() - 1).getTimeStamp()));
        segments.add(segment);
        return segments;
    }

    /**
     * Today's weather for a watch that takes the full weather; Celsius, as the server sends it.
     */
    public static WeatherBT getWeatherNetToWeatherBT(GetWeatherNet weatherNet) {
        WeatherBT bt = new WeatherBT();
        // The record is stamped with the phone's current time, not with a time from the response.
        bt.time = System.currentTimeMillis() / 1000;
        bt.weatherType = weatherNet.condition.code;
        bt.currentTemp = weatherNet.condition.temp;
        // Without a forecast, the minimum and maximum keep WeatherBT's default values.
        if (weatherNet.forecast != null && !weatherNet.forecast.isEmpty()) {
            bt.minTemp = weatherNet.forecast.get(0).low;
            bt.maxTemp = weatherNet.forecast.get(0).high;
        }
        return bt;
    }

    /**
     * The first days of the forecast, in Celsius or Fahrenheit. The first day's current
     * temperature is the current condition's; later days take the middle of their range.
     */
    public static List<WeatherBT> weatherInfoDetailToWeatherBTList(Weather weather, boolean isCelsius, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<WeatherBT> list = new ArrayList<>();
        // The loop stops at whichever is shorter, the requested days or the forecast. A days value
        // of 0 or less gives an empty list.
        for (int i = 0; i < Math.min(days, weather.forecastList.size()); i++) {
            GetWeatherNet.Forecast forecast = weather.forecastList.get(i);
            WeatherBT bt = new WeatherBT();
            try {
                bt.time = format.parse(forecast.date).getTime() / 1000;
            } catch (ParseException e) {
                LogUtil.w("ModeConvertUtil", "bad forecast date " + forecast.date);
            }
            bt.weatherType = forecast.code;
            // Day 0 uses the live temperature when a condition exists. Otherwise the value is the
            // integer middle of the range, so low 11 and high 20 give 15.
            int current = i == 0 && weather.condition != null ? weather.condition.temp : (forecast.low + forecast.high) / 2;
            bt.currentTemp = temperature(current, isCelsius);
            bt.minTemp = temperature(forecast.low, isCelsius);
            bt.maxTemp = temperature(forecast.high, isCelsius);
            list.add(bt);
        }
        return list;
    }

    private static int temperature(int celsius, boolean isCelsius) {
        // Fahrenheit is rounded to the nearest degree: 21 °C gives 69.8, so 70.
        return isCelsius ? celsius : Math.round(celsius * 9f / 5 + 32);
    }
}
