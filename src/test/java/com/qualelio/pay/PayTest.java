/*
 * Drives the pay flow under Robolectric against the test server. Unity's order JSON goes to
 * BrigeCenter.pay, which after a login opens a PayDialog whose page the server serves; the test
 * taps that page's links. Each test starts with a new bridge, no user token and cleared logs, then
 * logs in as user 10002. It checks the last line of Unity's answers, the Android log and the
 * activities started for the channel apps.
 */
package com.qualelio.pay;

import static com.qualelio.testing.Pages.dialogWebView;
import static com.qualelio.testing.Pages.follow;
import static com.qualelio.testing.Pages.install;
import static com.qualelio.testing.Pages.installWechat;
import static com.qualelio.testing.Pages.link;
import static com.qualelio.testing.Pages.settle;
import static com.qualelio.testing.Pages.tap;
import static com.qualelio.testing.Pages.unity;
import static com.qualelio.testing.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.hua.wxapi.WXPayEntryActivity;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.testing.TestServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Unity's pay after a login opens the pay page; its links end in code 4 or only a log
 * (code 3 only by a link the test hands the page), and each channel's order link runs through its
 * manager to the other app or the pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // The server is up before the bridge or any page makes a request; the admin call prepares
        // user 10002, the account login() taps.
        TestServer.start();
        TestServer.admin("remaining&uid=10002&seconds=7200");
        QualelioSDK.getInstance().clearUserToken();
        // Nulling the private static singleton makes the next getInstance build a bridge with no
        // login state from an earlier test.
        Field bridge = BrigeCenter.class.getDeclaredField("_instance"); // a new bridge: no login yet
        bridge.setAccessible(true);
        bridge.set(null, null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Logs from building the activity are dropped, so logged() sees only this test's lines.
        ShadowLog.clear();
    }

    @After
    public void signOut() {
        QualelioSDK.getInstance().clearUserToken(); // the next test class starts with no token
    }

    /**
     * Opens the login page, taps the link for user 10002 and waits until Unity's answer holds code
     * 1, the login that pay needs.
     */
    private void login() throws Exception {
        BrigeCenter.getInstance().login("");
        settle();
        tap("login 10002");
        until(() -> unity().contains("\"code\":1,"));
    }

    @Test
    public void nothingIsSentBeforeLoginOrAfterLogoutAndAMissingKeyGivesCode4() throws Exception {
        // The test server's request dump is counted before any pay, so the end can prove that no
        // pay page was asked for.
        int pages = pageRequests();
        BrigeCenter.getInstance().pay(order("P-early"));
        settle();
        assertTrue(logged("BrigeCenter", "sdk 未登录！！"));
        login();
        // Dropping serverId makes org.json's lookup fail, and its message reaches Unity unchanged
        // in a code 4 answer.
        BrigeCenter.getInstance().pay(order("P-nokey").replace(",\"serverId\":\"s1\"", ""));
        settle();
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"No value for serverId\"}\n"));
        BrigeCenter.getInstance().logout();
        BrigeCenter.getInstance().pay(order("P-late"));
        settle();
        // After logout, pay neither opens a PayDialog nor reaches the server: the page count is as
        // before.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(pages, pageRequests());
    }

    @Test
    public void pageErrorsGiveCode4AndCloseIsOnlyLogged() throws Exception {
        login();
        // Close reaches Unity only as a logged cancel; the page's error links give code 4 with the
        // page's message.
        pay("P-page", "close");
        assertTrue(logged("BrigeCenter", "pay cancel."));
        pay("P-page", "pay error");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"payment failed\"}\n"));
        // An empty orderId still opens the page; its order error link answers gameOrderId missing.
        pay("", "order error");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"gameOrderId missing\"}\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wechatPayAnswersThroughWXPayEntryActivity() throws Exception {
        login();
        pay("P-wx", "wechat");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"请先安装微信\"}\n"));

        PackageInfo wechat = installWechat(); // as published: signed, naming its pay entry
        // The meta-data names the pay entry, and the started request goes to exactly that
        // component, com.tencent.mm/.Pay.
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Cleared so the next started activity is the pay request and not one started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pay("P-wx", "wechat");
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm/.Pay", req.getComponent().flattenToShortString());
        assertTrue(req.getStringExtra("_wxapi_payreq_prepayid").startsWith("wxT"));

        // A cancel only logs, so Unity's last answer is still the earlier not-installed one; an
        // error answer carries WeChat's errStr as the code 4 message.
        wechatAnswers(PayResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(logged("BrigeCenter", "pay cancel."));
        assertTrue(unity().endsWith("安装微信\"}\n"));
        wechatAnswers(PayResp.ErrCode.ERR_COMM, "refused");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"refused\"}\n"));
    }

    /** WeChat starts WXPayEntryActivity with its PayResp, wrapped and signed as its messages are. */
    private void wechatAnswers(int errCode, String errStr) {
        // toBundle writes the PayResp fields; the _mmessage extras, with a checksum computed from
        // the same content, SDK version and package, let the entry activity accept the intent, and
        // it must finish after handling it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent answer = new Intent(game, WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", "weixin://sendresp")
                .putExtra("_mmessage_sdkVersion", 638058496).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp", 638058496, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void alipayAndQpayAnswerUnpaid() throws Exception {
        login();
        pay("P-ali", "alipay");
        // until keeps checking, since this answer may not be there yet when settle returns.
        until(() -> unity().contains("未安装支付宝"));
        pay("P-q", "qpay");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"请先安装QQ\"}\n"));

        install("com.eg.android.AlipayGphone");
        install("com.tencent.mobileqq");
        ShadowLog.clear();
        pay("P-ali", "alipay");
        until(() -> logged("BrigeCenter", "pay cancel."));
        // Alipay's answer 6001 is logged under ALIPAY and ends as a cancel, not as a Unity answer.
        assertTrue(logged("ALIPAY", "payV2 answered 6001: 用户中途取消"));
        ShadowLog.clear();
        pay("P-q", "qpay");
        assertTrue(logged("BrigeCenter", "pay cancel."));
        // With the logs cleared just before, the QQ cancel leaves unity() empty.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void mbpayWithoutBalanceGivesCode4() throws Exception {
        login();
        pay("P-mb", "mbpay");
        until(() -> unity().endsWith("{\"code\":4,\"message\":\"insufficient\"}\n"));
    }

    /** Only here is an order paid: the test hands the open pay page the cashier's success link. */
    @Test
    public void paidOrderGivesCode3() throws Exception {
        login();
        pay("P-paid", "close");
        // Unity's callback, held in QualelioSDKPay's static payResult, is wrapped so the test
        // records the ids and still forwards every result to it.
        final PayResult unityCallback = QualelioSDKPay.payResult;
        final String[] ids = new String[2];
        QualelioSDKPay.getInstance().setPayCallback(new PayResult() {
            public void onSuccess(String transactionId, String gameOrderId) {
                ids[0] = transactionId;
                ids[1] = gameOrderId;
                unityCallback.onSuccess(transactionId, gameOrderId);
            }
            public void onFail(Error error) { unityCallback.onFail(error); }
            public void onCancel() { unityCallback.onCancel(); }
        });
        openPayPage("P-paid");
        WebView page = dialogWebView();
        String close = link(page, "close");
        // The transaction id comes from the mbpay link's query; the close link, with close
        // replaced by the pay path, becomes the cashier's success link for that id.
        String tid = Uri.parse(link(page, "mbpay")).getQueryParameter("qualelioTransactionId");
        follow(page, close.replace("close", "pay?gameOrderId=P-paid&qualelioTransactionId=" + tid));
        settle();
        assertTrue(unity(), unity().endsWith("{\"code\":3,\"message\":\"pay suc.\"}\n"));
        assertEquals(tid, ids[0]);
        assertEquals("P-paid", ids[1]);
    }

    // ---- helpers

    private static String order(String id) {
        // serverId comes last with its leading comma, so a single replace removes the whole key
        // and value for the missing-key case.
        return "{\"orderId\":\"" + id + "\",\"sign\":\"s1\",\"productName\":\"gem\",\"price\":600,\"productId\":\"p1\","
                + "\"addition\":\"a\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
    }

    /** Unity's pay of that order, then the person taps that link on the pay page. */
    private void pay(String orderId, String link) throws Exception {
        openPayPage(orderId);
        tap(link);
    }

    /** Unity's pay of that order; the pay page shows. */
    private void openPayPage(String orderId) throws Exception {
        // The first settle lets the pay call reach the dialog; the second lets the work posted
        // after the dialog shows run.
        BrigeCenter.getInstance().pay(order(orderId));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        settle();
    }

    private static int pageRequests() throws Exception {
        // A limit of -1 keeps trailing empty pieces, so the result is the number of pay/index
        // requests plus one; a dump with two such requests gives 3. Tests only compare two counts,
        // so the extra one cancels out.
        return TestServer.admin("dump").split("r=pay/index", -1).length;
    }

    private static boolean logged(String tag, String msg) {
        // Matches tag and message exactly; a longer message with the same start does not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(msg)) return true;
        return false;
    }
}
