package com.qualelio.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.qualelio.start.AppStart;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests and the start share: the web pages of the SDK's dialogs and their links, the main
 * looper with the network answers, the messages to Unity, and the other apps and pictures on the device.
 */
public final class Pages {

    private Pages() {
    }

    /** A condition a test waits for. */
    public interface Check {
        boolean ok() throws Exception;
    }

    public static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The web view of the latest dialog. */
    public static WebView dialogWebView() {
        return findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The link whose text matches that pattern on the page the web view loaded, fetched as the WebView would. */
    public static String link(WebView webView, String text) throws Exception {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(AppStart.fetch(shadowOf(webView).getLastLoadedUrl()));
        assertTrue("no link " + text, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** Hands a link to the web view's client, as the WebView does; true when the client took it. */
    public static boolean follow(WebView webView, String href) {
        final Uri uri = Uri.parse(href);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /** Follows the link with that text on the latest dialog's page, then settles. */
    public static void tap(String text) throws Exception {
        WebView webView = dialogWebView();
        follow(webView, link(webView, text));
        settle();
    }

    /** Runs the main looper a few times, giving the network answers time to come. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(Check done) throws Exception {
        for (int i = 0; i < 100 && !done.ok(); i++) settle();
        assertTrue(unity(), done.ok());
    }

    /** The messages sent to Unity, one a line. */
    public static String unity() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) b.append(item.msg).append('\n');
        return b.toString();
    }

    /** The json of each message sent to Unity. */
    public static List<JSONObject> unityAnswers() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return out;
    }

    /** The certificate the WeChat OpenSDK checks WeChat's signature against. */
    public static String wxCertificate() {
        try {
            java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts another app on the device, with an activity taking the given actions (ACTION[:TYPE]). */
    public static PackageInfo install(String pkg, String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = main.getClassName();
        pm.addOrUpdateActivity(ai);
        for (String action : actions) {
            String[] a = action.split(":", 2);
            IntentFilter filter = new IntentFilter(a[0]);
            try {
                if (a.length > 1) filter.addDataType(a[1]);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
            pm.addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /** WeChat as published: signed with the certificate the OpenSDK checks. */
    public static PackageInfo installWechat() {
        PackageInfo info = install("com.tencent.mm");
        info.signatures = new Signature[] {new Signature(wxCertificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * A screenshot saved as the phone does (PATH in the storage, e.g. Pictures/Screenshots/s.png): a
     * pending row in MediaStore, then published, each change notified. Returns the row.
     */
    public static Uri saveScreenshot(String path, long takenAt, int width, int height) throws InterruptedException {
        Thread.sleep(1000);   // the store orders rows by the second they were added: pictures come apart
        File shot = new File(path);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(ImageColumns.RELATIVE_PATH, shot.getParent() + "/");
        row.put(ImageColumns.DISPLAY_NAME, shot.getName());
        row.put(ImageColumns.DATE_TAKEN, takenAt);
        row.put(ImageColumns.WIDTH, width);
        row.put(ImageColumns.HEIGHT, height);
        row.put(ImageColumns.IS_PENDING, 1);
        Uri item = media.insert(Media.EXTERNAL_CONTENT_URI, row);
        media.notifyChange(item, null);
        row.clear();
        row.put(ImageColumns.IS_PENDING, 0);
        media.update(item, row, null, null);
        media.notifyChange(item, null);
        return item;
    }
}
