/*
 * Tests BrigeCenter.getDeviceInfo, whose answers are read back through Pages.unityAnswers, and
 * initOAID, whose statistics reports are read back from a local TestServer. The OAID is supplied
 * through the system property named by MdidSdkHelper.OAID_PROPERTY. setUp resets the BrigeCenter
 * singleton and turns ad gathering off, and tearDown clears the property, so each test starts from
 * the same state.
 */
package com.qualelio.brige;

import static com.qualelio.testing.Pages.unityAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.testing.TestServer;
import com.qualelio.util.LogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The device's ids to Unity (code 10), and initOAID turning on the ad statistics. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Clears the static _instance by reflection so each test builds a fresh BrigeCenter.
        java.lang.reflect.Field bridge = BrigeCenter.class.getDeclaredField("_instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        QualelioSDK.getInstance().enableAdGather = false;
    }

    @After
    public void tearDown() {
        System.clearProperty(MdidSdkHelper.OAID_PROPERTY);
    }

    /**
     * Asks for the device info, runs the main looper so the answer is sent, and returns the last
     * answer.
     */
    private JSONObject deviceInfo() throws Exception {
        ShadowLog.clear();
        BrigeCenter.getInstance().getDeviceInfo();
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> sent = unityAnswers();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void deviceInfoCarriesTheIdsAndRefusesTheAllZeroOaid() throws Exception {
        System.setProperty(MdidSdkHelper.OAID_PROPERTY, "00000000000000000000000000000000");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Set after the activity is already up and still reported, so getDeviceInfo reads the id
        // at call time.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JSONObject info = deviceInfo();
        assertEquals(10, info.getInt("code"));
        assertEquals("9774d56d682e549c", info.getString("androidId"));
        // imei and the first oaid both come back as unknown.
        assertEquals("unknown", info.getString("imei"));
        assertEquals("unknown", info.getString("oaid"));
        // mac, ip and ipv6 are only checked for presence, because their values depend on the host.
        assertTrue(info.has("mac") && info.has("ip") && info.has("ipv6"));

        // With the property cleared, initOAID leaves the oaid unknown; once a value is set, the
        // next initOAID makes it appear in the device info.
        System.clearProperty(MdidSdkHelper.OAID_PROPERTY);
        BrigeCenter.getInstance().initOAID();
        assertEquals("unknown", deviceInfo().getString("oaid"));

        System.setProperty(MdidSdkHelper.OAID_PROPERTY, "1f3a9c2e-77b0-4d51");
        BrigeCenter.getInstance().initOAID();
        assertEquals("1f3a9c2e-77b0-4d51", deviceInfo().getString("oaid"));
    }

    @Test
    public void initOaidTurnsOnStartupOnceActiveAndTheLaterReports() throws Exception {
        // Starts the local server that receives the statistics reports.
        TestServer.start();
        // A unique app id keeps this run's records apart from any others the server holds.
        String appId = "dev-" + System.nanoTime();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        QualelioSDK.getInstance().setAppId(appId);
        LogUtil.sendBasicAbsStatistics("login");

        System.setProperty(MdidSdkHelper.OAID_PROPERTY, "1f3a9c2e-77b0-4d51");
        QualelioSDK.getInstance().initOAID(game);
        shadowOf(Looper.getMainLooper()).idle();
        // A second initOAID call; the expected records hold one active but two startup entries.
        QualelioSDK.getInstance().initOAID(game);
        shadowOf(Looper.getMainLooper()).idle();
        LogUtil.sendBasicAbsStatistics("login");
        // Sorted, the records must be exactly active, login and two startup, each carrying the
        // OAID that ports checks.
        assertEquals("[active, login, startup, startup]", reports(appId, 4));
    }

    /** The sorted ports of this app's statistics/abs records, a while after the server has count of them. */
    private static String reports(String appId, int count) throws Exception {
        // Polls up to 100 times at 50 ms until count records exist, then waits 300 ms more so that
        // any extra record would also be counted.
        for (int i = 0; i < 100 && ports(appId).size() < count; i++) Thread.sleep(50);
        Thread.sleep(300);
        List<String> ports = ports(appId);
        java.util.Collections.sort(ports);
        return ports.toString();
    }

    private static List<String> ports(String appId) throws Exception {
        List<String> ports = new java.util.ArrayList<>();
        // The admin dump holds one record per line; only this app's statistics/abs lines are kept.
        for (String line : TestServer.admin("dump").split("\n")) {
            if (line.startsWith("statistics/abs") && line.contains("appid=" + appId + ",")) {
                assertTrue(line, line.contains("oaid=1f3a9c2e-77b0-4d51,"));
                // Keeps only the word that follows portName=.
                ports.add(line.replaceAll(".*portName=(\\w+).*", "$1"));
            }
        }
        return ports;
    }
}
