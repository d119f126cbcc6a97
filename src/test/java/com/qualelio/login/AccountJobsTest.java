/*
 * Runs Unity's account calls on BrigeCenter (login, logout, personal, customer) against
 * TestServer, a local stub that tests steer and read through admin commands such as remaining,
 * revoke, push and dump. Each test logs in by tapping links on the shown login page, waits with
 * until for the answer sent to Unity, and then checks the saved token, the dialogs and what the
 * stub recorded. setUp clears any saved token and resets the app's foreground counters before a
 * fresh GameActivity is set up. tearDown sets both accounts' remaining time back to 7200 seconds.
 */
package com.qualelio.login;

import static com.qualelio.testing.Pages.dialogWebView;
import static com.qualelio.testing.Pages.settle;
import static com.qualelio.testing.Pages.tap;
import static com.qualelio.testing.Pages.unity;
import static com.qualelio.testing.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.taomeesdk.PersonalDialog;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taomeesdk.R;
import com.qualelio.taomeesdk.Token;
import com.qualelio.taomeesdk.TokenManager;
import com.qualelio.testing.TestServer;
import com.qualelio.util.AppFBHelper;
import com.qualelio.util.UrlRequestUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Unity's account calls on BrigeCenter, the pages' links and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The controller is kept rather than the activity, so a test can drive the lifecycle (pause,
     * stop, restart, resume).
     */
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.admin("lifetime&seconds=7200");
        QualelioSDK.getInstance().clearUserToken();
        // Resets both static fields of AppFBHelper by reflection, activityNum to 0 and isRunInBack
        // to false, because they outlive each test's activity. The cast to Object lets the
        // conditional yield an Integer or a Boolean.
        for (String f : new String[]{"activityNum", "isRunInBack"}) { // the app's foreground count starts here
            Field field = AppFBHelper.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, f.equals("activityNum") ? (Object) 0 : (Object) false);
        }
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // Logs from setup are dropped so unity() shows only this test's messages.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        QualelioSDK.getInstance().clearUserToken(); // no login left for the next test
        TestServer.admin("remaining&uid=10001&seconds=7200");
        TestServer.admin("remaining&uid=10002&seconds=7200");
    }

    @Test
    public void firstLoginSavesTheTokenEncryptedAndAuthenticatesTheSocket() throws Exception {
        String token = login("10001");
        assertTrue(unity(), unity().contains("{\"code\":1,\"token\":\"" + token + "\",\"uid\":\"10001\",\"type\":\"account\"}"));
        String stored = TMSDKVersionHandler.getSharedPreferences("TM_SDK_LOGIN").getString("USER_TOKEN", "");
        // The stored preference must be non-empty and must not contain the plain token, so the
        // saved form is not the raw value.
        assertFalse(stored.isEmpty() || stored.contains(token));
        assertEquals(token, TokenManager.getCachedUserToken().token);
        // The stub's dump must show a WS line for this connection whose JSON names
        // common/authentication and carries the token.
        until(() -> dump().matches("(?s).*WS /v3/ws/\\d+ \\{[^\\n]*\"common/authentication\"[^\\n]*\"" + token + "\".*"));
    }

    @Test
    public void errorCloseAndNoAppIdGiveCode2() throws Exception {
        BrigeCenter.getInstance().login("");
        settle();
        // tap follows the shown page's link of that name; the error link and then the close link
        // must each end the login with its own code 2 message.
        tap("error");
        assertTrue(unity(), unity().contains("{\"code\":2,\"message\":\"login refused by user\"}"));
        BrigeCenter.getInstance().login("");
        settle();
        tap("close");
        assertTrue(unity(), unity().contains("{\"code\":2,\"message\":\"login cancel.\"}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With an empty app id, login must answer code 2 with an empty message and show nothing;
        // ShadowDialog is reset first so a null latest dialog proves no dialog was opened.
        QualelioSDK.getInstance().setAppId("");
        ShadowDialog.reset();
        BrigeCenter.getInstance().login("");
        settle();
        assertTrue(unity(), unity().contains("{\"code\":2,\"message\":\"\"}"));
        assertNull(ShadowDialog.getLatestDialog()); // no dialog for a page without an app id
    }

    @Test
    public void savedTokenValidExpiredAndRejected() throws Exception {
        String token = login("10002");
        ShadowLog.clear();
        // A second login while the token is still valid must answer from it without showing the
        // login dialog.
        BrigeCenter.getInstance().login("");
        until(() -> unity().contains("\"token\":\"" + token + "\""));
        assertFalse(shownLogin());

        ShadowLog.clear();
        // Setting expire to 1 puts this login on the expired path: it must send a renewed token
        // that differs from the old one and still reports uid 10002 with type phone.
        QualelioSDK.getInstance().getUserToken().expire = 1;
        BrigeCenter.getInstance().login("");
        until(() -> unity().contains("\"code\":1,"));
        String renewed = TokenManager.getCachedUserToken().token;
        assertNotEquals(token, renewed);
        assertTrue(unity(), unity().contains("\"token\":\"" + renewed + "\",\"uid\":\"10002\",\"type\":\"phone\""));

        // Once the stub revokes the account, the saved token is rejected: the login dialog opens
        // and the cached token is gone.
        TestServer.admin("revoke&uid=10002");
        BrigeCenter.getInstance().login("");
        until(AccountJobsTest::shownLogin);
        assertNull(TokenManager.getCachedUserToken());
    }

    @Test
    public void logoutClearsTheTokenAndTheNextLoginOpensTheDialog() throws Exception {
        login("10001");
        BrigeCenter.getInstance().logout();
        settle();
        assertNull(QualelioSDK.getInstance().getUserToken());
        BrigeCenter.getInstance().login("");
        settle();
        assertTrue(shownLogin());
    }

    @Test
    public void noTimeLeftKicksAndTheDialogsOkInformsTheGame() throws Exception {
        // With no time left for 10002, the login is followed by code 5 didKickoff and an
        // AntiAddictionDialog. Its OK button must send kickoffInformed, clear the token and get a
        // logout record to the stub.
        TestServer.admin("remaining&uid=10002&seconds=0");
        String token = login("10002");
        until(() -> unity().contains("{\"code\":5,\"message\":\"didKickoff\"}"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AntiAddictionDialog && d.isShowing());
        // The dialog's window width must not exceed the screen width in pixels.
        assertTrue(d.getWindow().getAttributes().width <= d.getContext().getResources().getDisplayMetrics().widthPixels);
        d.findViewById(R.id.aaBtnOk).performClick();
        assertTrue(unity(), unity().contains("{\"code\":5,\"message\":\"kickoffInformed\"}"));
        assertNull(QualelioSDK.getInstance().getUserToken());
        until(() -> dump().contains("statistics/addLoginoutRecord {r=statistics/addLoginoutRecord, appid=YOUR_APP_ID, uid=10002, token=" + token + ", logout_time="));
    }

    @Test
    public void renewedEvery20MinutesAndReloadedWithItsTypeOnReturn() throws Exception {
        String token = login("10001");
        // Idling the main looper through 20 minutes of clock time runs the periodic renewal, after
        // which the cached token must have changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        until(() -> !token.equals(TokenManager.getCachedUserToken().token));
        Token before = QualelioSDK.getInstance().getUserToken();
        // Going to the background and back must reload the token as a new object with the same
        // value, and the next login must still report type account.
        game.pause().stop();
        game.restart().resume();
        Token reloaded = QualelioSDK.getInstance().getUserToken();
        assertTrue(reloaded != before && reloaded.token.equals(before.token));
        ShadowLog.clear();
        BrigeCenter.getInstance().login("");
        until(() -> unity().contains("\"code\":1,"));
        assertTrue(unity(), unity().contains("\"uid\":\"10001\",\"type\":\"account\""));
    }

    @Test
    public void pushedMessageReachesTheHandlerAndIsEchoedBack() throws Exception {
        // The push is registered on the stub before login; the message must then show in a
        // MessageDialog and appear in the dump's echoes section against uid 10001.
        TestServer.admin("push&uid=10001&message=maintenance%20at%209");
        login("10001");
        until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("maintenance at 9", ((TextView) d.findViewById(R.id.message)).getText().toString());
        until(() -> dump().matches("(?s).*== echoes\n10001 \\{[^\\n]*\"message\":\"maintenance at 9\".*"));
    }

    @Test
    public void customerPageCloses() throws Exception {
        BrigeCenter.getInstance().customer();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CustomerServiceDialog && d.isShowing());
        // The customer page's URL must carry the CustomerService/index route and the app id.
        assertTrue(shadowOf(dialogWebView()).getLastLoadedUrl().contains("?r=CustomerService/index&appid=YOUR_APP_ID"));
        tap("close");
        assertFalse(d.isShowing());
    }

    @Test
    public void personalOpensLoginWithoutTokenThenItsLinks() throws Exception {
        BrigeCenter.getInstance().personal();
        settle();
        assertTrue(shownLogin());
        // personal opened the login dialog because no token was saved, so the helper taps the page
        // already showing instead of calling login again.
        login("10001"); // the login dialog that personal opened
        // Each row pairs a link of the personal page with the answer it must send Unity; null
        // means no answer at all, checked as an empty unity() after clearing the log.
        String[][] links = {{"switch", "{\"code\":11,"}, {"logout", "{\"code\":11,"},
                {"error", "{\"code\":2,\"message\":\"personal center error\"}"}, {"close", null}};
        for (String[] link : links) {
            ShadowLog.clear();
            BrigeCenter.getInstance().personal();
            settle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof PersonalDialog);
            tap(link[0]);
            assertFalse(d.isShowing());
            assertTrue(link[0] + ": " + unity(), link[1] == null ? unity().isEmpty() : unity().contains(link[1]));
        }
    }

    @Test
    public void clientInfoAndLoginLogoutRecordsReachTheServer() throws Exception {
        String token = login("10001");
        // Both records are sent explicitly; the test waits until logout_time shows in the dump,
        // then checks the client-info and login-record requests for their uid, token, version and
        // device fields.
        QualelioSDK.getInstance().addUserLoginRecord();
        QualelioSDK.getInstance().addUserLogoutRecord();
        until(() -> dump().contains("logout_time="));
        String dump = dump();
        assertTrue(dump.contains("statistics/saveClientInfo {r=statistics/saveClientInfo, appid=YOUR_APP_ID, duid="));
        assertTrue(dump.contains("uid=10001, token=" + token + ", version=212, device_info=[\"robolectric\""));
        assertTrue(dump.contains("statistics/addLoginoutRecord {r=statistics/addLoginoutRecord, appid=YOUR_APP_ID, token=" + token + ", login_time="));
    }

    @Test
    public void aFormPostCarriesAmpersandsAndChineseWhole() throws Exception {
        // The value holds &, =, a space, + and Chinese text; the dump must show it whole, so the
        // form body has to encode these rather than let & and = split the field.
        HashMap<String, String> params = new HashMap<>();
        params.put("r", "statistics/custom");
        params.put("item", "a&b=c 宝石+1");
        new UrlRequestUtil().postAsyncRequest(QualelioSDK.loginHost, params);
        until(() -> dump().contains("statistics/custom {"));
        // The regex ends the value at a comma or closing brace, so anything cut off or appended
        // fails the match.
        assertTrue(dump(), dump().matches("(?s).*statistics/custom \\{[^\\n]*item=a&b=c 宝石\\+1[,}].*"));
    }

    @Test
    public void aPostThatTimesOutIsSentAgain() throws Exception {
        // answer[0] receives the result and answer[1] the error; an array lets the anonymous class
        // write them for the waiting test to read.
        final Object[] answer = new Object[2];
        try (ServerSocket server = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                // A server on a free port accepts a first connection and never answers it, so that
                // request times out. The second connection gets a complete 200 response with the
                // 12-byte JSON body.
                try (Socket slow = server.accept(); Socket second = server.accept()) { // the first never answers
                    second.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 12\r\nConnection: close\r\n\r\n{\"result\":0}".getBytes());
                    second.shutdownOutput();
                    // Reading until the client closes keeps the connection open until the response
                    // has been consumed.
                    second.getInputStream().readAllBytes();
                } catch (IOException ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
            // A timeout of 1 keeps the wait short; the finally block sets it back to 5 so later
            // tests do not inherit it.
            UrlRequestUtil.TIMEOUT_TIME = 1;
            HashMap<String, String> params = new HashMap<>();
            params.put("r", "Token/checkToken");
            new UrlRequestUtil() {
                // Overriding runOnUiThread captures the outcome directly; the assertion message
                // shows the error if the repeated request still failed.
                public void runOnUiThread(JSONObject result, Exception error) {
                    answer[0] = result;
                    answer[1] = error;
                }
            }.postAsyncRequest("http://127.0.0.1:" + server.getLocalPort() + "/", params);
            until(() -> answer[0] != null || answer[1] != null);
            assertEquals(String.valueOf(answer[1]), "{\"result\":0}", String.valueOf(answer[0]));
        } finally {
            UrlRequestUtil.TIMEOUT_TIME = 5;
        }
    }

    /** Unity's login and the page's link of that account (when the dialog shows); returns the token. */
    private String login(String uid) throws Exception {
        // The login dialog is opened only when it is not already showing, so the helper also works
        // after personal opened it.
        if (!shownLogin()) {
            BrigeCenter.getInstance().login("");
            settle();
        }
        tap("login " + uid);
        until(() -> unity().contains("\"code\":1,"));
        // The token is taken from the code 1 answer for this uid; \w+ limits it to word
        // characters.
        Matcher m = Pattern.compile("\"token\":\"(\\w+)\",\"uid\":\"" + uid + "\"").matcher(unity());
        assertTrue(unity(), m.find());
        return m.group(1);
    }

    private static boolean shownLogin() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a LoginDialog that is still showing counts, so a dismissed one left as the latest
        // dialog reads false.
        return d instanceof LoginDialog && d.isShowing();
    }

    private static String dump() throws Exception {
        // Returns the stub's recorded traffic as one string, which the tests search with contains
        // and regexes.
        return TestServer.admin("dump");
    }
}
