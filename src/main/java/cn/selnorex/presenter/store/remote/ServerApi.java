/*
 * Posts JSON to the server with HttpURLConnection. post builds the URL from ServerVal.host plus
 * one of the path constants, writes the body with the shared Gson instance, and parses a 2xx
 * answer into the requested class. Any other status is thrown as an HttpException carrying the
 * code. The nested classes are the request bodies, and Gson turns their public fields into JSON
 * keys.
 */
package cn.selnorex.presenter.store.remote;

import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The server's paths (under ServerVal.host) and request bodies. Every call is a POST of a JSON
 * body answered with JSON.
 */
public final class ServerApi {
    /**
     * post appends these to ServerVal.host by plain string concatenation, with no separator added.
     */
    public static final String PAIR = "device/pair";
    public static final String UN_PAIR = "device/unpair";
    public static final String PUSH_REGISTER = "push/register";
    public static final String WEATHER_BY_LOCATION = "weather/location";
    public static final String WEATHER_BY_PLACE = "weather/place";
    public static final String UPLOAD_WORKOUTS = "workout/upload";
    public static final String GET_WORKOUT_GPS = "workout/gps";
    public static final String WATCH_FACE_PRAISE = "watchface/praise";

    /**
     * Gson instances are thread-safe, so every call shares this one.
     */
    public static final Gson GSON = new Gson();

    private ServerApi() {
    }

    /**
     * A non-2xx answer: its status code and reason.
     */
    public static class HttpException extends IOException {
        /**
         * The HTTP status, for example 404, lets callers tell a server refusal apart from a
         * connection failure, which arrives as some other IOException.
         */
        public final int code;

        HttpException(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    public static <T> T post(String path, Object body, Class<T> answerType) throws IOException {
        // openConnection does not connect yet; the request goes out when the output stream is
        // opened.
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerVal.host + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Must be set before getOutputStream is called, or the body cannot be written.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the writer flushes the JSON and finishes the request body before the status
            // is read.
            try (Writer out = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8)) {
                GSON.toJson(body, out);
            }
            // Blocks until the server answers; returns -1 when the reply is not valid HTTP.
            int code = conn.getResponseCode();
            // Integer division keeps only the hundreds digit. 201 / 100 = 2 passes, while 304 /
            // 100 = 3 and 500 / 100 = 5 throw. A -1 code gives 0 and throws too.
            if (code / 100 != 2) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                // fromJson returns null for an empty body, so a caller can get null even on
                // success.
                return GSON.fromJson(in, answerType);
            }
        } finally {
            // Runs on success and on every thrown exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * PAIR and UN_PAIR: an account and its bound watch.
     */
    public static class Binding {
        /**
         * Field names become the JSON keys, so renaming one changes what the server receives.
         */
        public String accountId;
        public String deviceId;
        public String deviceType;
        public String deviceMac;

        public Binding(String accountId, String deviceId, String deviceType, String deviceMac) {
            this.accountId = accountId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceMac = deviceMac;
        }
    }

    public static class PushRegistration {
        public String accountId;
        public String pushId;
        public String appName;

        public PushRegistration(String accountId, String pushId, String appName) {
            this.accountId = accountId;
            this.pushId = pushId;
            this.appName = appName;
        }
    }

    public static class WeatherByLocation {
        public double lat;
        public double lng;
        public String lang;

        public WeatherByLocation(double lat, double lng, String lang) {
            this.lat = lat;
            this.lng = lng;
            this.lang = lang;
        }
    }

    public static class WeatherByPlace {
        public String key;
        public String placeId;

        public WeatherByPlace(String key, String placeId) {
            this.key = key;
            this.placeId = placeId;
        }
    }

    /**
     * UPLOAD_WORKOUTS: records of one account's watch, each with its GPS segments (null when none
     * is stored on the phone).
     */
    public static class WorkoutUpload {
        public long userId;
        public String accountId;
        public String deviceId;
        public String deviceType;
        public List<Workout> workouts;

        public WorkoutUpload(long userId, String accountId, String deviceId, String deviceType, List<Workout> workouts) {
            this.userId = userId;
            this.accountId = accountId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.workouts = workouts;
        }
    }

    /**
     * One uploaded record. Its gpsData has the shape GET_WORKOUT_GPS answers with
     * (GetWorkoutsDataNetNew).
     */
    public static class Workout {
        public RealTimeSportDB record;
        public List<GetWorkoutsDataNetNew.GpsDataBean> gpsData;

        public Workout(RealTimeSportDB record, List<GetWorkoutsDataNetNew.GpsDataBean> gpsData) {
            this.record = record;
            this.gpsData = gpsData;
        }
    }

    /**
     * GET_WORKOUT_GPS: the workout of an account that started at startTime (seconds).
     */
    public static class WorkoutQuery {
        public String accountId;
        public String deviceId;
        /**
         * In seconds, unlike the millisecond times used by the ride classes.
         */
        public long startTime;

        public WorkoutQuery(String accountId, String deviceId, long startTime) {
            this.accountId = accountId;
            this.deviceId = deviceId;
            this.startTime = startTime;
        }
    }

    /**
     * Carries the same three values that PVServerCall.watchFacePraise takes, minus the callback.
     */
    public static class Praise {
        public long refUserId;
        public long watchFaceId;
        public int type;

        public Praise(long refUserId, long watchFaceId, int type) {
            this.refUserId = refUserId;
            this.watchFaceId = watchFaceId;
            this.type = type;
        }
    }
}
