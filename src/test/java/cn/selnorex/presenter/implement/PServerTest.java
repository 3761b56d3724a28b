/*
 * Drives PServer's pairing, weather, push-registration and praise requests against a local server
 * that ServerStandIn starts before each test and stops after it, then reads the server's recorded
 * state to check what arrived. Every request answers through a PVServerCallback, and Answers turns
 * each call into one string. await spins the main looper through idleUntil until the expected
 * number of answers exists. Answers and idleUntil are public and static, and WorkoutTraceTest uses
 * them too.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.host.ServerStandIn;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetWeatherNet;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PServerTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so bindings, weather tables and
     * registrations never carry over from one test to the next.
     */
    private ServerStandIn mServer;

    /** Answers: "TYPE", "TYPE city", "fail TYPE code". */
    public static class Answers implements PVServerCallback {
        public final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(RequestType type) {
            got.add(type.name());
        }

        @Override
        public void onSuccess(BaseResponse response, RequestType type) {
            // The cast holds only for weather answers; any other response reaching this overload
            // would throw ClassCastException.
            got.add(type + " " + ((GetWeatherNet) response).location.city);
        }

        @Override
        public void onFail(RequestType type, int code, String msg) {
            got.add("fail " + type + " " + code);
        }

        public String await(int n) throws InterruptedException {
            idleUntil(() -> got.size() >= n);
            // Returns the nth answer, counted from 1; if idleUntil gave up first, get throws
            // IndexOutOfBoundsException instead of returning an earlier answer.
            return got.get(n - 1);
        }
    }

    /** Runs the main looper until done (5 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps so the request thread can make progress, then runs whatever it posted
        // to the main looper; 500 rounds of 10 ms give about five seconds. It returns quietly on
        // timeout, so callers must check the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static GetWeatherNet weather(String city) {
        // Gson parses leniently, so the unquoted names and city in {location:{city:Beijing}} are
        // accepted; a city with spaces or JSON punctuation would not parse as one token.
        return new Gson().fromJson("{location:{city:" + city + "}}", GetWeatherNet.class);
    }

    @Test
    public void pairAndUnPairTheBoundWatchOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        // The logged-in account acc1 is read from this preference entry, and the server files the
        // binding under that account, as the lookup below shows.
        app.getSharedPreferences("share_data", 0).edit().putString(ShareKey.USER_IFNO, "{accountId:acc1}").apply();
        BindDeviceInfo info = new BindDeviceInfo();
        info.setDeviceId("dev1");
        info.setDeviceMac("AA:BB:CC:00:11:22");
        SharedPreferenceService.saveBindDeviceInfo(info);

        Answers answers = new Answers();
        PServer.INSTANCE.pair(answers);
        assertEquals("PAIR", answers.await(1));
        assertEquals("AA:BB:CC:00:11:22", mServer.bindings.get("acc1").deviceMac);

        PServer.INSTANCE.unPair(answers);
        assertEquals("UN_PAIR", answers.await(2));
        assertTrue(mServer.bindings.isEmpty());
    }

    @Test
    public void weatherComesFromTheTableByPlaceOrNearestPlace() throws Exception {
        mServer.putWeather("p1", 31.2, 121.5, weather("Shanghai"));
        mServer.putWeather("p2", 39.9, 116.4, weather("Beijing"));
        Answers answers = new Answers();
        PServer.INSTANCE.getWeatherByPlaceId("key", "p2", false, answers);
        assertEquals("GET_WEATHER_BY_PLACE_ID Beijing", answers.await(1));
        // No place id is given here: the point 30.0, 120.0 is nearer p1 (31.2, 121.5) than p2
        // (39.9, 116.4), so the Shanghai entry answers.
        PServer.INSTANCE.getWeatherByLocation(30.0, 120.0, "en", answers);
        assertEquals("GET_WEATHER_BY_LOCATION Shanghai", answers.await(2));
        // An unknown place id makes the server answer 404, which reaches onFail as the code.
        PServer.INSTANCE.getWeatherByPlaceId("key", "p3", false, answers);
        assertEquals("fail GET_WEATHER_BY_PLACE_ID 404", answers.await(3));
    }

    @Test
    public void pushRegistrationAndPraiseAreStored() throws Exception {
        Answers answers = new Answers();
        PServer.INSTANCE.pushRegister("acc1", "push9", "Smartime", answers);
        assertEquals("PUSH_REGISTER", answers.await(1));
        assertEquals("push9", mServer.pushRegistrations.get("acc1").pushId);
        PServer.INSTANCE.watchFacePraise(7, 42, 3, answers);
        assertEquals("WATCH_FACE_PRAISE", answers.await(2));
        assertEquals(1, mServer.praiseCount(42, 3));
    }

    @Test
    public void serverDownFails() throws Exception {
        // The server is stopped before the request, so the connection fails and onFail gets -1
        // instead of an HTTP status.
        mServer.stop();
        Answers answers = new Answers();
        PServer.INSTANCE.pushRegister("acc1", "push9", "Smartime", answers);
        assertEquals("fail PUSH_REGISTER -1", answers.await(1));
    }
}
