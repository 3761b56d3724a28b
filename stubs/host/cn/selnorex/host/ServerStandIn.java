/* Stand-in for the app's cloud server (not reachable here): a small HTTP server on 127.0.0.1 that stores what the app sends (paths and bodies of ServerApi) and answers from it. */
package cn.selnorex.host;

import cn.selnorex.presenter.store.remote.ServerApi;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.device.GetWeatherNet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start() binds an ephemeral port and points ServerVal.host at it; stop() closes it, so later
 * requests fail to connect. A run feeds the weather table (putWeather) and user icons
 * (putUserIcon); everything else comes from the app's requests.
 */
public class ServerStandIn {
    private static final String ICON_PATH = "user/icon/";

    /** Bound watches and push registrations by account id. */
    public final Map<String, ServerApi.Binding> bindings = new ConcurrentHashMap<>();
    public final Map<String, ServerApi.PushRegistration> pushRegistrations = new ConcurrentHashMap<>();

    private final Map<String, ServerApi.Workout> mWorkouts = new ConcurrentHashMap<>();
    private final Map<String, Integer> mPraises = new ConcurrentHashMap<>();
    private final Map<String, Place> mPlaces = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    private static class Place {
        final double lat;
        final double lng;
        final GetWeatherNet weather;

        Place(double lat, double lng, GetWeatherNet weather) {
            this.lat = lat;
            this.lng = lng;
            this.weather = weather;
        }
    }

    private ServerStandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static ServerStandIn start() throws IOException {
        ServerStandIn standIn = new ServerStandIn();
        standIn.mServer.start();
        ServerVal.host = "http://127.0.0.1:" + standIn.mServer.getAddress().getPort() + "/";
        return standIn;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Weather of a place, answered by place id and to locations nearer to it than to any other. */
    public void putWeather(String placeId, double lat, double lng, GetWeatherNet weather) {
        mPlaces.put(placeId, new Place(lat, lng, weather));
    }

    /** Serves the image; returns its path under ServerVal.host, for UserInfo's iconUrl. */
    public String putUserIcon(String accountId, byte[] image) {
        String path = ICON_PATH + accountId + ".png";
        mFiles.put(path, image);
        return path;
    }

    /** The uploaded workout of the account that started at startTime (seconds), or null. */
    public ServerApi.Workout workout(String accountId, long startTime) {
        return mWorkouts.get(accountId + "/" + startTime);
    }

    public int praiseCount(long watchFaceId, int type) {
        return mPraises.getOrDefault(watchFaceId + "/" + type, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if ("GET".equals(exchange.getRequestMethod())) {
            answer(exchange, mFiles.get(path));
            return;
        }
        Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
        Object answer = new Object(); // "{}"
        switch (path) {
            case ServerApi.PAIR: {
                ServerApi.Binding binding = read(body, ServerApi.Binding.class);
                bindings.put(binding.accountId, binding);
                break;
            }
            case ServerApi.UN_PAIR:
                bindings.remove(read(body, ServerApi.Binding.class).accountId);
                break;
            case ServerApi.PUSH_REGISTER: {
                ServerApi.PushRegistration registration = read(body, ServerApi.PushRegistration.class);
                pushRegistrations.put(registration.accountId, registration);
                break;
            }
            case ServerApi.WEATHER_BY_PLACE: {
                Place place = mPlaces.get(read(body, ServerApi.WeatherByPlace.class).placeId);
                answer = place == null ? null : place.weather;
                break;
            }
            case ServerApi.WEATHER_BY_LOCATION:
                answer = nearestWeather(read(body, ServerApi.WeatherByLocation.class));
                break;
            case ServerApi.UPLOAD_WORKOUTS: {
                ServerApi.WorkoutUpload upload = read(body, ServerApi.WorkoutUpload.class);
                for (ServerApi.Workout workout : upload.workouts) {
                    mWorkouts.put(upload.accountId + "/" + workout.record.startTimeStamp, workout);
                }
                break;
            }
            case ServerApi.GET_WORKOUT_GPS: {
                ServerApi.WorkoutQuery query = read(body, ServerApi.WorkoutQuery.class);
                ServerApi.Workout workout = workout(query.accountId, query.startTime);
                if (workout != null) {
                    answer = workout; // its gpsData is the answer's; the record is extra
                }
                break;
            }
            case ServerApi.WATCH_FACE_PRAISE: {
                ServerApi.Praise praise = read(body, ServerApi.Praise.class);
                mPraises.merge(praise.watchFaceId + "/" + praise.type, 1, Integer::sum);
                break;
            }
            default:
                answer = null;
        }
        answer(exchange, answer == null ? null : ServerApi.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private GetWeatherNet nearestWeather(ServerApi.WeatherByLocation at) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : mPlaces.values()) {
            double d = Math.pow(place.lat - at.lat, 2) + Math.pow(place.lng - at.lng, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        return nearest == null ? null : nearest.weather;
    }

    private static <T> T read(Reader body, Class<T> type) {
        return ServerApi.GSON.fromJson(body, type);
    }

    /** 200 with the bytes, 404 when there are none. */
    private static void answer(HttpExchange exchange, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
