/*
 * Robolectric tests for Token expiry, encrypted saving of the cached token, the kickoff timer and
 * renewal rescheduling, run against a stub server started before each test. Each test begins with
 * no stored token and a freshly set-up GameActivity. Tokens come from serverToken, which takes a
 * login code from the stub's history page and exchanges it for a real token. Timer tests advance
 * the main looper with idleFor, so long delays pass at once.
 */
package com.qualelio.taomeesdk;

import static com.qualelio.testing.Pages.unity;
import static com.qualelio.testing.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualelio.brige.GameActivity;
import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.start.AppStart;
import com.qualelio.testing.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The token rules the login jobs rest on, and the anti-addiction kick after a positive time. */
@RunWith(RobolectricTestRunner.class)
public class TokenRulesTest {

    /**
     * Shared singleton whose timerHandler and timerRunnable untilTimerArmed polls.
     */
    private final QualelioSDK sdk = QualelioSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        sdk.clearUserToken();
        Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        QualelioSDK.getInstance().clearUserToken(); // no login left for the next test
        // Restores the 7200 seconds for uid 10001 that the kick test lowers to 30.
        TestServer.admin("remaining&uid=10001&seconds=7200");
    }

    @Test
    public void tokenIsExpiredFromItsExpireSecondOn() {
        Token t = new Token();
        assertTrue(t.isExpired()); // no expire
        // Expire is in epoch seconds: 60 seconds ahead is still valid, but an expire equal to the
        // current second already counts as expired.
        t.setExpire(System.currentTimeMillis() / 1000 + 60);
        assertFalse(t.isExpired());
        t.setExpire(System.currentTimeMillis() / 1000);
        assertTrue(t.isExpired());
    }

    @Test
    public void savedTokenIsStoredEncryptedReadBackWithItsTypeAndCleared() throws Exception {
        Token t = serverToken();
        new TokenManager().saveToken(t);
        String stored = TMSDKVersionHandler.getSharedPreferences(TokenManager.TMSP_NAME).getString(TokenManager.SP_TOKEN_KEY, "");
        // The stored value must be present and differ from the raw token, so the token is not kept
        // as plain text.
        assertFalse(stored.isEmpty() || stored.equals(t.token));
        Token cached = TokenManager.getCachedUserToken();
        // Joining all five fields into one string makes a failure show every field, including the
        // type read back as account.
        assertEquals(t.token + " " + t.refreshToken + " " + t.userId + " " + t.expire + " account",
                cached.token + " " + cached.refreshToken + " " + cached.userId + " " + cached.expire + " " + cached.type);
        TokenManager.clearCachedUserToken();
        assertNull(TokenManager.getCachedUserToken());
    }

    @Test
    public void positiveTimeKicksAfterThatManySecondsUnlessLoggedOutBefore() throws Exception {
        // The server now reports 30 seconds left for uid 10001, so the armed timer should fire 30
        // seconds after saving.
        TestServer.admin("remaining&uid=10001&seconds=30");
        new TokenManager().saveToken(serverToken());
        untilTimerArmed();
        // At 29 seconds there is no kick; one more second reaches 30, which sends code 5 and drops
        // the user token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(unity().contains("didKickoff"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unity(), unity().contains("{\"code\":5,\"message\":\"didKickoff\"}"));
        assertNull(sdk.getUserToken());

        // Clears the first kick from the log so the check after logout sees only new messages.
        ShadowLog.clear();
        new TokenManager().saveToken(serverToken());
        untilTimerArmed();
        // Logging out before the 30 seconds pass must cancel the timer, so even 31 idle seconds
        // bring no kick.
        sdk.clearUserToken(); // logout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(unity().contains("didKickoff"));
    }

    @Test
    public void aRenewalThatFailsItsRetriesIsTriedAgainAtTheNextInterval() throws Exception {
        TokenManager tm = new TokenManager();
        tm.saveToken(serverToken());
        // Revoking the user makes every renewal attempt fail.
        TestServer.admin("revoke&uid=10001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        // After twenty simulated minutes the renewal has run, so its runnable is not pending; the
        // next line waits until the failed renewal posts it again.
        assertFalse(tm.renewHandler.hasCallbacks(tm.renewRunnable));
        until(() -> tm.renewHandler.hasCallbacks(tm.renewRunnable));
    }

    /** A token of 10001 issued by the stub server, as the login page's link and the code exchange give it. */
    private static Token serverToken() throws Exception {
        String host = System.getProperty("stub.server.url") + "/v3/";
        Matcher m = Pattern.compile("login\\?code=(\\w+)&uid=10001").matcher(AppStart.fetch(host + "?r=AccountManager/history&appid=YOUR_APP_ID"));
        assertTrue(m.find());
        JSONObject data = new JSONObject(AppStart.fetch(host + "?r=Token/transTokenByCode&appid=YOUR_APP_ID&code=" + m.group(1))).getJSONObject("data");
        Token t = new Token();
        t.setToken(data.getString("token"));
        t.setRefreshToken(data.getString("refresh_token"));
        t.setUserId(data.getString("uid"));
        t.setExpire(data.getLong("expire"));
        t.setType("account");
        return t;
    }

    private void untilTimerArmed() throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // time so that results posted from background work can arm the timer.
        for (int i = 0; i < 100 && !sdk.timerHandler.hasCallbacks(sdk.timerRunnable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(sdk.timerHandler.hasCallbacks(sdk.timerRunnable));
    }
}
