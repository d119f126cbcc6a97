package com.qualelio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.hua.wxapi.WXPayEntryActivity;
import com.qualelio.start.AppStart;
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
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * P1 and P2: Unity's pay after a login opens the pay page; its links end in code 3 or 4, or only a
 * log, and each channel's order link runs through its manager to the other app or the pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.admin("remaining&uid=10002&seconds=7200");
        QualelioSDK.getInstance().clearUserToken();
        Field bridge = BrigeCenter.class.getDeclaredField("_instance"); // a new bridge: no login yet
        bridge.setAccessible(true);
        bridge.set(null, null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLog.clear();
    }

    @After
    public void signOut() {
        QualelioSDK.getInstance().clearUserToken(); // the next test class starts with no token
    }

    private void login() throws Exception {
        BrigeCenter.getInstance().login("");
        tap("login 10002");
        until(() -> unity().contains("\"code\":1,"));
    }

    @Test
    public void nothingIsSentBeforeLoginOrWithAMissingKey() throws Exception {
        int pages = pageRequests();
        BrigeCenter.getInstance().pay(order("P-early"));
        settle();
        assertTrue(logged("BrigeCenter", "sdk 未登录！！"));
        login();
        BrigeCenter.getInstance().pay(order("P-nokey").replace(",\"serverId\":\"s1\"", ""));
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals(pages, pageRequests());
        assertEquals(1, unity().split("\n").length);
    }

    @Test
    public void pageErrorsGiveCode4AndCloseIsOnlyLogged() throws Exception {
        login();
        pay("P-page", "close");
        assertTrue(logged("BrigeCenter", "pay cancel."));
        pay("P-page", "pay error");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"payment failed\"}\n"));
        pay("", "order error");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"gameOrderId missing\"}\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wechatPayAnswersThroughWXPayEntryActivity() throws Exception {
        login();
        pay("P-wx", "wechat");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"请先安装微信\"}\n"));

        PackageInfo wechat = new PackageInfo(); // as published: signed, naming its pay entry
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(wxCertificate())};
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pay("P-wx", "wechat");
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm/.Pay", req.getComponent().flattenToShortString());
        assertTrue(req.getStringExtra("_wxapi_payreq_prepayid").startsWith("wxT"));

        wechatAnswers(PayResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(logged("BrigeCenter", "pay cancel."));
        assertTrue(unity().endsWith("安装微信\"}\n"));
        wechatAnswers(PayResp.ErrCode.ERR_COMM, "refused");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"refused\"}\n"));
    }

    /** WeChat starts WXPayEntryActivity with its PayResp, wrapped and signed as its messages are. */
    private void wechatAnswers(int errCode, String errStr) {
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
        until(() -> unity().contains("未安装支付宝"));
        pay("P-q", "qpay");
        assertTrue(unity(), unity().endsWith("{\"code\":4,\"message\":\"请先安装QQ\"}\n"));

        install("com.eg.android.AlipayGphone");
        install("com.tencent.mobileqq");
        ShadowLog.clear();
        pay("P-ali", "alipay");
        until(() -> logged("BrigeCenter", "pay cancel."));
        assertTrue(logged("ALIPAY", "payV2 answered 6001: 用户中途取消"));
        ShadowLog.clear();
        pay("P-q", "qpay");
        assertTrue(logged("BrigeCenter", "pay cancel."));
        assertTrue(unity().isEmpty());
    }

    @Test
    public void mbpayWithoutBalanceGivesCode4() throws Exception {
        login();
        pay("P-mb", "mbpay");
        until(() -> unity().endsWith("{\"code\":4,\"message\":\"insufficient\"}\n"));
    }

    /** The billing answer is made paid here alone; the callback set after the first page still hears it. */
    @Test
    public void paidOrderGivesCode3() throws Exception {
        login();
        pay("P-paid", "close");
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
        assertTrue(TestServer.admin("paid&order=P-paid").startsWith("ok paid P-paid T"));
        pay("P-paid", "paid");
        assertTrue(unity(), unity().endsWith("{\"code\":3,\"message\":\"pay suc.\"}\n"));
        assertTrue(ids[0].startsWith("T"));
        assertEquals("P-paid", ids[1]);
    }

    // ---- helpers

    private static String order(String id) {
        return "{\"orderId\":\"" + id + "\",\"sign\":\"s1\",\"productName\":\"gem\",\"price\":600,\"productId\":\"p1\","
                + "\"addition\":\"a\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
    }

    /** Unity's pay of that order, then the person taps that link on the pay page. */
    private void pay(String orderId, String link) throws Exception {
        BrigeCenter.getInstance().pay(order(orderId));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        tap(link);
    }

    /** Fetches the page the showing dialog loaded, as the WebView would, and hands the link to its client. */
    private static void tap(String text) throws Exception {
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        WebView wv = findWebView(d.getWindow().getDecorView());
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(AppStart.fetch(shadowOf(wv).getLastLoadedUrl()));
        assertTrue("no link " + text, m.find());
        final Uri uri = Uri.parse(m.group(1).replace("&amp;", "&"));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        settle();
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String wxCertificate() throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private static int pageRequests() throws Exception {
        return TestServer.admin("dump").split("r=pay/index", -1).length;
    }

    private static String unity() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) b.append(item.msg).append('\n');
        return b.toString();
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(msg)) return true;
        return false;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) settle();
        assertTrue(unity(), done.getAsBoolean());
    }
}
