/*
 * Exercises BrigeCenter.checkTaptapUpdate through both ways it ends in code 9. With no TapTap app
 * installed the cancel answer goes straight to Unity. With the app present, the store page is
 * started for a result, and the answer is sent only when a cancelled result comes back. Each test
 * starts from uninitialised SDK state, so the call itself has to set the client id.
 */
package com.qualelio.brige;

import static com.qualelio.testing.Pages.install;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qualelio.taptap.TaptapSdk;
import com.taptap.sdk.core.TapTapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** checkTaptapUpdate goes through the SDK's TapTap instance to the update; a cancel is code 9. */
@RunWith(RobolectricTestRunner.class)
public class TaptapUpdateTest {

    @Before
    public void setUp() throws Exception {
        // Resets the wrapper's inited flag and the SDK's static options by reflection, because
        // both live for the whole process and would otherwise carry over from earlier tests.
        java.lang.reflect.Field inited = TaptapSdk.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(TaptapSdk.getInstance(), false);
        java.lang.reflect.Field options = TapTapSdk.class.getDeclaredField("options");
        options.setAccessible(true);
        options.set(null, null);
    }

    private static String lastToUnity() {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // Messages to Unity are logged under the "Unity" tag, so the newest entry is the latest
        // answer; null means nothing was sent since the log was last cleared.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).msg;
    }

    @Test
    public void updateInitialisesTapTapAndACancelIsCode9() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BrigeCenter.getInstance().checkTaptapUpdate();
        assertEquals("YOUR_TAPTAP_CLIENT_ID", TapTapSdk.getOptions().getClientId());
        assertEquals("UnitySendMessage QualelioSDKInterface OnMessage {\"code\":9,\"message\":\"taptap update cancel.\"}", lastToUnity());

        ShadowLog.clear();
        install("com.taptap");
        BrigeCenter.getInstance().checkTaptapUpdate();
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.qualelio.hua", page.intent.getDataString());
        // While the store page is open no answer has been sent; code 9 follows only once
        // RESULT_CANCELED is delivered.
        assertEquals(null, lastToUnity());
        shadowOf(game).receiveResult(page.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("UnitySendMessage QualelioSDKInterface OnMessage {\"code\":9,\"message\":\"taptap update cancel.\"}", lastToUnity());
    }
}
