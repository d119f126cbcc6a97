/*
 * Drives BrigeCenter.SharePNG, and QualelioSDKShare's popup, for each channel type under
 * Robolectric. It checks what reaches the other app and what Unity is told. Each test writes a
 * small PNG into the game's external files folder and shares its path, and an app is present only
 * after install. Each answer comes back the channel's way: WXEntryActivity for WeChat,
 * DouYinEntryActivity for Douyin, and a result to the game activity for QQ, Qzone, Weibo and
 * Xiaohongshu. In the cases checked, a success answer becomes code 6, a cancel 8 and a failure 7.
 */
package com.qualelio.share;

import static com.qualelio.testing.Pages.install;
import static com.qualelio.testing.Pages.installWechat;
import static com.qualelio.testing.Pages.unityAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.GameActivity;
import com.qualelio.douyin.DouYinEntryActivity;
import com.qualelio.hua.wxapi.WXEntryActivity;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.testing.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unity's SharePNG (and the share popup) through the channel's manager and stand-in to
 * the other app, whose answer comes back to Unity as code 6, 7 or 8.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    private GameActivity game;
    private String png;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The allowed channel list is static; setting it to null undoes the popup test's list for
        // the tests that run after it.
        QualelioSDKShare.shareTypes = null;
        // FileProvider keeps the roots it found for an authority; each test has new folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A 64x48 PNG in the game's external files folder; its absolute path is what SharePNG
        // receives in every share call.
        File f = new File(game.getExternalFilesDir(null), "shot.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        png = f.getAbsolutePath();
        ShadowLog.clear();
    }

    @Test
    public void wechatChatAndMomentsAnswerThroughWXEntryActivity() throws Exception {
        share(0);
        // Without WeChat the share shows a dialog with that message and gives Unity no answer, so
        // the codes below come only from the three answers.
        assertEquals("请先安装微信！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        installWechat();
        share(0);
        assertEquals(0, next().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));   // chat
        // WeChat's errCode 0, -2 and -3 become codes 6, 8 and 7, in the order of the three
        // answers.
        wechatAnswers(0);
        share(1);
        assertEquals(1, next().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));   // moments
        wechatAnswers(-2);
        share(0);
        next();
        wechatAnswers(-3);
        assertEquals(Arrays.asList(6, 8, 7), codes());

        // A 150x150 picture is its own thumbnail; shares add no more refresh receivers.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(150, 150, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(png));
        // Counted before and after the two shares of the 150x150 picture.
        long receivers = refreshReceivers();
        share(0);
        assertEquals(0, next().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        share(1);
        assertEquals(receivers, refreshReceivers());
    }

    private static long refreshReceivers() {
        // Counts every receiver registered on the application whose filter has WeChat's refresh
        // action.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).count();
    }

    @Test
    public void qqAndQzoneAnswerThroughTheGameActivity() throws Exception {
        share(2);
        assertEquals(Arrays.asList(7), codes());
        install("com.tencent.mobileqq");
        share(2);
        Intent req = nextForResult();
        assertEquals("com.tencent.tauth.action.SHARE_TO_QQ", req.getAction());
        // The picture goes to QQ as a content URI under the app's own FileProvider authority, not
        // as a file path.
        assertTrue(req.getStringArrayListExtra("_qq_req_image_uris").get(0).startsWith("content://com.qualelio.hua.fileprovider/"));
        // QQ's ret 0 gives 6, a cancelled result gives 8, and ret -6 with a message gives 7.
        answer(req, Activity.RESULT_OK, new Intent().putExtra("_qq_resp_ret", 0));
        share(3);
        req = nextForResult();
        assertEquals("com.tencent.tauth.action.PUBLISH_TO_QZONE", req.getAction());
        answer(req, Activity.RESULT_CANCELED, null);
        share(3);
        answer(nextForResult(), Activity.RESULT_OK, new Intent().putExtra("_qq_resp_ret", -6).putExtra("_qq_resp_msg", "refused"));
        assertEquals(Arrays.asList(7, 6, 8, 7), codes());
    }

    @Test
    public void weiboAnswerReachesTheKeptManagerThroughTheGameActivity() throws Exception {
        share(4);
        // A missing Weibo shows a toast and answers nothing; the three codes come from the three
        // answers below.
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
        install("com.sina.weibo");
        share(4);
        Intent req = nextForResult();
        assertEquals("com.sina.weibo", req.getPackage());
        // Weibo gets the picture's bytes in the intent itself.
        assertTrue(req.getByteArrayExtra("_weibo_image").length > 0);
        answer(req, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        share(4);
        // A cancelled result with errcode 1 gives 8, and an OK result with errcode 2 gives 7.
        answer(nextForResult(), Activity.RESULT_CANCELED, new Intent().putExtra("_weibo_resp_errcode", 1));
        share(4);
        answer(nextForResult(), Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 2));
        assertEquals(Arrays.asList(6, 8, 7), codes());
    }

    @Test
    public void xiaohongshuAnswerReachesTheListener() throws Exception {
        share(5);
        // A missing Xiaohongshu shows a dialog and answers nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        install("com.xingin.xhs");
        share(5);
        Intent req = nextForResult();
        assertTrue(req.getStringArrayListExtra("_xhs_image_urls").get(0).startsWith("content://com.qualelio.hua.fileprovider/"));
        answer(req, Activity.RESULT_OK, new Intent().putExtra("_xhs_resp_errcode", 0));
        share(5);
        answer(nextForResult(), Activity.RESULT_OK, new Intent().putExtra("_xhs_resp_errcode", -20).putExtra("_xhs_resp_errmsg", "refused"));
        assertEquals(Arrays.asList(6, 7), codes());
        // The failure message is the app's message followed by its errcode in brackets: refused
        // and -20 give 分享失败！refused[-20].
        assertEquals("分享失败！refused[-20]", messages().get(1));
    }

    @Test
    public void taptapHandsTheImagesToTapTapOnlyWhenItTakesShares() throws Exception {
        // A missing TapTap gives 7. Installed without a filter for ACTION_SEND_MULTIPLE of images,
        // it starts nothing and still gives 7. With that filter it gets one stream, the single
        // picture, and gives 6.
        share(6);
        install("com.taptap");
        share(6);
        assertNull(shadowOf(game).getNextStartedActivity());
        install("com.taptap", Intent.ACTION_SEND_MULTIPLE + ":image/*");
        share(6);
        Intent sent = next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(1, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(Arrays.asList(7, 7, 6), codes());
    }

    @Test
    public void noShareStartsWithoutAnAppIdOrForAnUnknownType() throws Exception {
        install("com.taptap", Intent.ACTION_SEND_MULTIPLE + ":image/*");
        install("com.xingin.xhs");
        // Both apps are installed, but the TapTap client id is null and the Xiaohongshu app id
        // empty; types 7 and -1 name no channel. The four calls leave two code 7 answers and start
        // no activity.
        QualelioSDK.getInstance().setTaptapClientId(null);
        QualelioSDK.getInstance().setXhsAppId("");
        share(6);
        share(5);
        share(7);
        share(-1);
        assertEquals(Arrays.asList(7, 7), codes());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void popupShowsTheAllowedChannelsAndSharesThroughTheClickedOne() throws Exception {
        // Only the listed channels show in the popup, in the order asserted, with the cancel entry
        // last.
        QualelioSDKShare.getInstance().setShareTypes(new ArrayList<>(Arrays.asList("weixin", "qq", "douyin")));
        SharePack pack = new SharePack(2);
        pack.setThumbUrl(png);
        QualelioSDKShare.getInstance().popupShareWindow(game, pack);
        View popup = QualelioSDKShare.pw.getContentView();
        assertEquals(Arrays.asList("微信好友", "QQ好友", "抖音", "取消"), shownTexts(popup, new ArrayList<>()));
        click(popup, "取消");
        // Cancel closes the popup without sharing, so it adds no code.
        assertFalse(QualelioSDKShare.pw.isShowing());

        install("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.action.SHARE");
        QualelioSDKShare.getInstance().popupShareWindow(game, pack);
        click(QualelioSDKShare.pw.getContentView(), "抖音");
        assertFalse(QualelioSDKShare.pw.isShowing());
        Intent req = next();
        // The Douyin request names our DouYinEntryActivity as the activity to answer to; starting
        // that activity with errcode -2 gives code 8.
        assertEquals("com.qualelio.douyin.DouYinEntryActivity", req.getStringExtra("_dy_caller_local_entry"));
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtra("_dy_resp_type", 4)
                .putExtra("_dy_resp_errcode", -2)).setup();

        install("com.tencent.mobileqq");
        QualelioSDKShare.getInstance().popupShareWindow(game, pack);
        click(QualelioSDKShare.pw.getContentView(), "QQ好友");
        // QQ picked from the popup answers through the game activity's result, as SharePNG's QQ
        // share does; ret 0 gives 6.
        answer(nextForResult(), Activity.RESULT_OK, new Intent().putExtra("_qq_resp_ret", 0));
        assertEquals(Arrays.asList(8, 6), codes());
    }

    private void share(int type) {
        BrigeCenter.getInstance().SharePNG(type, png);
        // Idling the main looper runs the work the share posts before the test checks what
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(game).getNextStartedActivity();
    }

    private Intent nextForResult() {
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    /**
     * receiveResult hands the answer to the game activity as the result of that request; then the
     * posted work runs.
     */
    private void answer(Intent request, int resultCode, Intent data) {
        shadowOf(game).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat starts our WXEntryActivity with its answer, signed by the OpenSDK's checksum. */
    private void wechatAnswers(int errCode) {
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        Intent i = new Intent(game, WXEntryActivity.class)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, pkg))
                .putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", errCode);
        // Command type 2 with the errcode is the answer; the entry activity must finish after
        // handling it.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
    }

    /**
     * The codes of every answer Unity has received, in order, parsed from unityAnswers().
     */
    private List<Integer> codes() throws Exception {
        List<Integer> out = new ArrayList<>();
        for (JSONObject o : unityAnswers()) out.add(o.getInt("code"));
        return out;
    }

    private List<String> messages() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject o : unityAnswers()) out.add(o.getString("message"));
        return out;
    }

    /**
     * A view that is not visible hides its whole subtree; texts are collected depth first, parents
     * before children.
     */
    private static List<String> shownTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) shownTexts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void click(View v, String text) {
        // The walk does not stop at a match, so every TextView with that text is clicked; the main
        // looper is idled at every level of the walk.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) click(((android.view.ViewGroup) v).getChildAt(i), text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
