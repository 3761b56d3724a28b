/*
 * Exercises SharedPreferenceService's static accessors against the Robolectric application's
 * preferences. Each test first initialises the service and opens the same preference file
 * directly. That lets a test read raw keys the service wrote, and plant values the service then
 * reads back. The tests cover the bound device record, the account taken from a stored user JSON,
 * the policy agreement bits and the calibration flag.
 */
package cn.selnorex.baselib.service;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.data.ShareKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceServiceTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferenceService.init(app);
        // This is the file the service uses, opened so tests can check stored keys without going
        // through its getters.
        sp = app.getSharedPreferences(SharedPreferenceService.FILE, Context.MODE_PRIVATE);
    }

    @Test
    public void bindDeviceInfoRoundTripsAndGivesTypeAndMac() {
        // Nothing is bound yet, so both the record and its type read as null.
        assertNull(SharedPreferenceService.getBindDeviceInfo());
        assertNull(SharedPreferenceService.getBindDeviceType());

        BindDeviceInfo info = new BindDeviceInfo();
        info.setDeviceType("X11");
        info.setDeviceMac("AA:BB:CC:DD:EE:FF");
        info.setDeviceId("W42");
        SharedPreferenceService.saveBindDeviceInfo(info);

        BindDeviceInfo read = SharedPreferenceService.getBindDeviceInfo();
        assertEquals("W42", read.getDeviceId());
        // Type and MAC can be read after saving only the record.
        assertEquals("X11", SharedPreferenceService.getBindDeviceType());
        assertEquals("AA:BB:CC:DD:EE:FF", SharedPreferenceService.getBindDeviceMac());
    }

    @Test
    public void accountComesFromTheStoredUser() {
        // With no user stored, the account id is an empty string rather than null.
        assertEquals("", SharedPreferenceService.getAccountId());
        // The stored user is JSON, and accountId and thirdLogin are read from its fields.
        sp.edit().putString(ShareKey.USER_IFNO, "{\"accountId\":\"acc-7\",\"thirdLogin\":true}").apply();
        assertEquals("acc-7", SharedPreferenceService.getAccountId());
        assertTrue(SharedPreferenceService.isThirdLogin());
    }

    @Test
    public void policyCodeBitsAreSeparateFlags() {
        // Code 15 is bits 1, 2, 4 and 8; it reads true only once every one of those bits is
        // agreed.
        assertFalse(SharedPreferenceService.getPolicyAgree(15));
        SharedPreferenceService.setPolicyAgree(15, true);
        assertTrue(SharedPreferenceService.getPolicyAgree(15));

        // Clearing bit 8 alone leaves 1|2|4 agreed. The raw keys show that bit 8 is stored under
        // SP_POLICY_BIND, while SP_POLICY_SYNC stays true.
        SharedPreferenceService.setPolicyAgree(8, false);
        assertFalse(SharedPreferenceService.getPolicyAgree(15));
        assertTrue(SharedPreferenceService.getPolicyAgree(1 | 2 | 4));
        assertFalse(sp.getBoolean(ShareKey.SP_POLICY_BIND, true));
        assertTrue(sp.getBoolean(ShareKey.SP_POLICY_SYNC, false));
    }

    @Test
    public void calibrationFlagIsStoredUnderItsKey() {
        SharedPreferenceService.setFinishCalibrationTime(true);
        // Each read uses a default opposite to the written value, so a passing read proves the key
        // was written.
        assertTrue(sp.getBoolean(ShareKey.IS_FINISH_CALIBRATION_TIME, false));
        SharedPreferenceService.setFinishCalibrationTime(false);
        assertFalse(sp.getBoolean(ShareKey.IS_FINISH_CALIBRATION_TIME, true));
    }
}
