/*
 * Checks the privacy and SDK version records kept by TMSDKVersionHandler, and the script the login
 * dialog's web page receives once it finishes loading. The theme part of that script depends on
 * TMSDKConfigureHandler's static settings. The version handler is initialised with the application
 * before any record is read or written.
 */
package com.qualelio.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.brige.LauncherActivity;
import com.qualelio.util.PrivacyDialogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The privacy and SDK version records, and the custom theme the login page gets. */
@RunWith(RobolectricTestRunner.class)
public class TMSDKHandlersTest {

    @After
    public void tearDown() {
        // Both theme settings are static, so they are reset after each test; otherwise a later
        // test would start with support on and a config set.
        TMSDKConfigureHandler.setSupportCustomTheme(false);
        TMSDKConfigureHandler.setThemeConfig(null);
    }

    @Test
    public void privacyShowsAgainForANewGameOrPrivacyVersionAndTheSdkUpdateNeedsANewerCode() {
        TMSDKVersionHandler.init(RuntimeEnvironment.getApplication());
        TMSDKVersionHandler.setPrivacyShown("v1.0.0.0");
        TMSDKVersionHandler.setPrivacyVersion("v2");
        // An empty privacy version does not replace the stored one, so the record stays v2.
        TMSDKVersionHandler.setPrivacyVersion("");
        assertEquals("v2", TMSDKVersionHandler.getPrivacyVersion());
        // Privacy was recorded as shown before v2 was set, so a launch shows the privacy dialog
        // again.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialogUtil);
        assertFalse(TMSDKVersionHandler.isPrivacyUpdate("v1.0.0.0"));
        TMSDKVersionHandler.setPrivacyShown("v1.0.0.0");
        TMSDKVersionHandler.setPrivacyVersion("v3");
        assertTrue(TMSDKVersionHandler.isPrivacyUpdate("v1.0.0.0"));

        // With nothing saved, and with code 212, canUpdate is false; code 213 counts as newer, and
        // the name saved with it is kept.
        assertFalse(TMSDKVersionHandler.canUpdate());
        TMSDKVersionHandler.saveLatestSDKVersion(212, "v2.1.2");
        assertFalse(TMSDKVersionHandler.canUpdate());
        TMSDKVersionHandler.saveLatestSDKVersion(213, "v2.1.3");
        assertTrue(TMSDKVersionHandler.canUpdate());
        assertEquals("v2.1.3", TMSDKVersionHandler.getLatestSDKVersionName());
    }

    /** Opens the login page, lets it finish loading and returns the script the dialog sends it. */
    private static String loginPageScript() {
        BrigeCenter.getInstance().login("");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        WebView wv = login.findViewById(com.qualelio.taomeesdk.R.id.wvInDialog);
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand with
        // the last loaded URL; the script the dialog evaluates there is what the test reads.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        login.dismiss();
        return shadowOf(wv).getLastEvaluatedJavascript();
    }

    @Test
    public void theLoginPageGetsTheThemeOnlyWhenSupportedAndTheConfigOverTheResources() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(loginPageScript().contains("theme"));

        TMSDKConfigureHandler.setSupportCustomTheme(true);
        String js = loginPageScript();
        // With support on and no config, the four theme entries come from the SDK's resources.
        for (String entry : new String[] {"\"primary-color\":\"#FF8243\"", "\"secondary-color\":\"#FFB38F\"",
                "\"third-color\":\"#FFFFFF\"", "\"page-image\":\"url(taomeetheme://taomeesdk_bg.png)\""}) {
            assertTrue(js, js.contains(entry));
        }

        // A config replaces the resource values entirely: the theme object holds only its one key.
        TMSDKConfigureHandler.setThemeConfig(new JSONObject("{\"primary-color\":\"#3366FF\"}"));
        js = loginPageScript();
        assertTrue(js, js.contains("\"theme\":{\"primary-color\":\"#3366FF\"}"));
    }
}
