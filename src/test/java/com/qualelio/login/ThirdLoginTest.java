/*
 * Covers third-party login from the login page. A qualelio<appid>://login/third?type= link makes
 * the SDK start the channel's app. The test then plays that app's answer, either as an activity
 * result or by starting the entry activity the channel calls back. A successful answer must load
 * the Authorization/third page with the channel's login type and token, and following its login
 * link must send Unity code 1 of that type. Missing apps and cancelled, denied or failed answers
 * are checked for their code 2 messages, dialog or toast.
 */
package com.qualelio.login;

import static com.qualelio.testing.Pages.dialogWebView;
import static com.qualelio.testing.Pages.follow;
import static com.qualelio.testing.Pages.install;
import static com.qualelio.testing.Pages.installWechat;
import static com.qualelio.testing.Pages.link;
import static com.qualelio.testing.Pages.settle;
import static com.qualelio.testing.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.douyin.DouYinEntryActivity;
import com.qualelio.hua.wxapi.WXEntryActivity;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.testing.Pages;
import com.qualelio.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page's login/third?type= link through the channel's SDK and the other app's answer
 * to the Authorization/third page, whose login link ends as a normal login of that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * Channel requests are read from this activity's started intents, and activity results are
     * delivered back to it.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        QualelioSDK.getInstance().clearUserToken();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLog.clear();
    }

    @Test
    public void wechat() throws Exception {
        installWechat();
        Intent request = chooseChannel("wechat");
        // The request must go straight to the WeChat app's own entry activity, named by class.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", request.getComponent().getClassName());
        wechatAnswers(0, "wx-code-1");
        signInOnThirdPage("wx-code-1", "wechat_app");
    }

    @Test
    public void qq() throws Exception {
        install("com.tencent.mobileqq");
        Intent request = chooseChannel("qq");
        assertEquals("com.tencent.tauth.action.LOGIN", request.getAction());
        // QQ answers through the activity result: return code 0, an open id and the access token,
        // which must then appear on the third page as third_token.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("_qq_resp_ret", 0)
                .putExtra("_qq_resp_openid", "o1").putExtra("_qq_resp_access_token", "qq-token-1"));
        signInOnThirdPage("qq-token-1", "qq_app");
    }

    @Test
    public void douyin() throws Exception {
        install("com.ss.android.ugc.aweme");
        // The Douyin request must carry the configured app id as its client key.
        assertEquals("YOUR_DY_APP_ID", chooseChannel("douyin").getStringExtra("_dy_client_key"));
        douyinAnswers(0, "dy-code-1");
        signInOnThirdPage("dy-code-1", "douyin_app");
    }

    @Test
    public void taptap() throws Exception {
        install("com.taptap");
        Intent request = chooseChannel("taptap");
        // The TapTap answer carries kid and mac_key; the third page's third_token must be the JSON
        // built from them with scope public_profile.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("_tap_resp_kid", "k1").putExtra("_tap_resp_mac_key", "m1"));
        signInOnThirdPage("{\"kid\": \"k1\",\"mac_key\":\"m1\",\"scope\":\"public_profile\"}", "taptap_app");
    }

    @Test
    public void number() throws Exception {
        install("com.carrier.onekey.auth");
        Intent request = chooseChannel("number");
        assertEquals("YOUR_NUMBER_APP_ID", request.getStringExtra("appid"));
        // The number channel returns its token in a "token" extra, and its login type is
        // number_android.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("token", "pn-token-1"));
        signInOnThirdPage("pn-token-1", "number_android");
    }

    /** Without the other app: WeChat's dialog, code 2 for QQ, Douyin and TapTap, the number channel's toast. */
    @Test
    public void missingAppsAreReported() throws Exception {
        chooseChannel("wechat");
        assertEquals("请先安装微信！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the later toast and answer checks are not read against this alert.
        ShadowDialog.getLatestDialog().dismiss();
        for (String type : new String[] {"qq", "douyin", "taptap"}) chooseChannel(type);
        // The expected text has one answer per line, so the order of the three answers is checked
        // as well.
        assertEquals("{\"code\":2,\"message\":\"请先安装QQ\"}\n{\"code\":2,\"message\":\"请先安装抖音\"}\n"
                + "{\"code\":2,\"message\":\"tap登录失败\"}\n", unity());
        chooseChannel("number");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.qualelio.taomeesdk.R.id.qualelioToastText);
        assertEquals("carrier auth app not installed, 请选择其他方式登录...", toast.getText().toString());
    }

    /** A cancel, denial or error in the other app: code 2; the number channel goes back to the main login page. */
    @Test
    public void cancelsDenialsAndErrorsAreReported() throws Exception {
        // All five apps are present so every channel gets as far as handling its answer.
        installWechat();
        for (String p : new String[] {"com.tencent.mobileqq", "com.ss.android.ugc.aweme", "com.taptap", "com.carrier.onekey.auth"}) install(p);
        chooseChannel("wechat");
        wechatAnswers(-4, null);
        chooseChannel("wechat");
        // The second WeChat answer uses another error code; its entry activity must finish after
        // handling it.
        assertTrue(wechatAnswers(-1, null).isFinishing());
        shadowOf(game).receiveResult(chooseChannel("qq"), Activity.RESULT_CANCELED, null);
        chooseChannel("douyin");
        douyinAnswers(10004, null);
        shadowOf(game).receiveResult(chooseChannel("taptap"), Activity.RESULT_OK, new Intent().putExtra("_tap_resp_error", "denied"));
        settle();
        String cancel = "{\"code\":2,\"message\":\"login cancel.\"}\n";
        // Expected in order: WeChat's first error gives login cancel, its second a bare code 2,
        // QQ's cancelled result login cancel, Douyin's error its message with the code in
        // brackets, and TapTap's error the fixed failure text.
        assertEquals(cancel + "{\"code\":2}\n" + cancel + "{\"code\":2,\"message\":\"denied[10004]\"}\n{\"code\":2,\"message\":\"tap登录失败\"}\n", unity());
        // A cancelled number result must send the dialog back to the Authorization/main page.
        shadowOf(game).receiveResult(chooseChannel("number"), Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(shadowOf(dialogWebView()).getLastLoadedUrl().contains("r=Authorization/main&"));
    }

    /** WeChat starts our WXEntryActivity with its answer, in the OpenSDK's message envelope. */
    private WXEntryActivity wechatAnswers(int errCode, String code) {
        // The content, version and package placed in the envelope are the same three values passed
        // to the checksum call, so they agree with each other.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        Intent i = new Intent(game, WXEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, pkg))
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_sendauth_resp_token", code).putExtra("_wxapi_sendauth_resp_state", "qualelio_wx_login");
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }

    /** Douyin starts our DouYinEntryActivity with its answer. */
    private void douyinAnswers(int errCode, String code) {
        // The error message "denied" is what Douyin's code 2 answer must show, followed by the
        // error code in brackets; the auth code is null when the answer is a failure.
        Intent i = new Intent(game, DouYinEntryActivity.class).putExtra("_dy_resp_type", 2)
                .putExtra("_dy_resp_errcode", errCode).putExtra("_dy_resp_authcode", code).putExtra("_dy_resp_errmsg", "denied");
        Robolectric.buildActivity(DouYinEntryActivity.class, i).setup();
    }

    /** Unity's login, then the page's link to the channel; returns the request sent to the other app. */
    private Intent chooseChannel(String type) throws Exception {
        BrigeCenter.getInstance().login("");
        settle();
        // follow opens the link in the dialog's WebView as if the page had; the scheme is built
        // from the current app id.
        follow(dialogWebView(), "qualelio" + QualelioSDK.getInstance().getAppId() + "://login/third?type=" + type);
        settle();
        // The request sent to the other app is the next activity the game started.
        return shadowOf(game).getNextStartedActivity();
    }

    /** The Authorization/third page carries the channel's token; its login link gives code 1 of that type. */
    private void signInOnThirdPage(String thirdToken, String loginType) throws Exception {
        settle();
        // The last loaded URL must be the third page, with the login type followed directly by the
        // channel's token.
        String url = shadowOf(dialogWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("r=Authorization/third&type=" + loginType + "&third_token=" + thirdToken + "&"));
        // link picks the page's link matching "login" followed by digits, and follow opens it to
        // finish the login.
        follow(dialogWebView(), link(dialogWebView(), "login \\d+"));
        until(() -> unity().contains("\"code\":1"));
        assertTrue(unity(), unity().contains("\"code\":1,") && unity().contains("\"type\":\"" + loginType + "\""));
    }

    private static String unity() {
        // The Unity prefix is stripped so answers compare as bare JSON.
        return Pages.unity().replace("UnitySendMessage QualelioSDKInterface OnMessage ", "");
    }
}
