package com.qualelio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualelio.brige.BrigeCenter;
import com.qualelio.brige.LauncherActivity;
import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.module.TMSDKConfigureHandler;
import com.qualelio.pay.QualelioSDKPay;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.testing.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start on this machine: Robolectric is the device, this class plays Unity and the
 * other parts a person or another app gives. It reads a file of lines (-Dcalls=FILE), points the
 * SDK at the stub server (-Dserver=http://127.0.0.1:PORT), starts LauncherActivity and runs each
 * line, printing what shows. Lines:
 *   launch                          start the app from its launcher again
 *   click TEXT                      click the view with that text (or the icon of that drawable name)
 *                                   in the showing dialog, else in the top activity
 *   tap TEXT                        follow the link with that text in the showing web page
 *   intent ACTIVITY k=v k:i=1 ...   another app starts one of ours (an activity class name)
 *   result CODE k=v k:i=1 ...       the app we started for a result answers the game activity, which asked
 *   installed PACKAGE [ACTION[:TYPE]...]  another app is put on the device, taking those actions too
 *   file PATH                       a small PNG picture is written at PATH
 *   sim ready NAME | sim absent     a ready SIM card of that carrier is in the phone, or none
 *   device oaid=ID androidId=ID     the device's ids: its MSA OAID (none when empty) and Android id
 *   screenshot PATH                 the phone takes a screenshot: a new image row in MediaStore
 *                                   (PATH in the storage, e.g. Pictures/Screenshots/s.png)
 *   wait SECONDS                    the clock moves on
 *   background | foreground         the person leaves the app for the home screen, or comes back to it
 *   server CMD k=v ...              an admin call on the stub server
 *   sdk CLASS METHOD args...        a public call of the SDK (static, or on getInstance())
 *   METHOD args...                  a Unity call on BrigeCenter
 * Arguments: "quoted text", numbers, or the rest of the line when it starts with { or [.
 * $FILES in a line is the folder where the game keeps its pictures on a phone, the one SavePng
 * reads: <external storage>/Android/data/<package>/files; $SDCARD is the device's external storage.
 * Pictures decode as on a phone: a missing or broken file gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String[] SDK_PACKAGES = {"com.qualelio.brige", "com.qualelio.taomeesdk",
            "com.qualelio.login", "com.qualelio.pay", "com.qualelio.share", "com.qualelio.module",
            "com.qualelio.util", "com.qualelio.taptap", "com.qualelio.wechatsdk"};

    private final List<Activity> activities = new ArrayList<>();
    private final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private final Map<WebView, String> shownPages = new HashMap<>();
    private Intent lastForResult;
    private Activity lastForResultFrom;
    private String server;

    @Test
    public void run() throws Exception {
        server = System.getProperty("server", "http://127.0.0.1:8765");
        pointAtServer(server);
        String calls = System.getProperty("calls");
        List<String> lines = calls == null ? List.of("launch") : Files.readAllLines(Paths.get(calls));
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        String sdcard = android.os.Environment.getExternalStorageDirectory().getPath();
        for (String line : lines) {
            line = line.trim().replace("$FILES", sdcard + "/Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files")
                    .replace("$SDCARD", sdcard);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                Throwable c = t.getCause() != null ? t.getCause() : t;
                System.out.println("  ! " + c);
            }
            settle();
            report();
        }
    }

    public static void pointAtServer(String server) {
        QualelioSDK.loginHost = server + "/v3/";
        QualelioSDKLogin.loginHost = QualelioSDK.loginHost;
        QualelioSDKLogin.loginWsHost = server.replaceFirst("^http", "ws") + "/v3/ws/";
        QualelioSDKPay.payServerHost = server + "/v3/";
        String host = Uri.parse(server).getHost();
        if (!TMSDKConfigureHandler.qualelioHost.contains(host)) {
            TMSDKConfigureHandler.qualelioHost.add(host);
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "launch":
                start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
                break;
            case "click":
                click(rest);
                break;
            case "tap":
                tap(rest);
                break;
            case "intent": {
                String[] p = rest.split("\\s+", 2);
                Intent i = new Intent();
                i.setClassName(RuntimeEnvironment.getApplication(), p[0]);
                putExtras(i, p.length > 1 ? p[1] : "");
                // WeChat signs its answer with the OpenSDK's checksum, which handleIntent checks.
                if (i.hasExtra("_mmessage_appPackage")) i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(
                        i.getStringExtra("_mmessage_content"), i.getIntExtra("_mmessage_sdkVersion", 0), i.getStringExtra("_mmessage_appPackage")));
                start(i);
                break;
            }
            case "result": {
                String[] p = rest.split("\\s+", 2);
                Intent data = new Intent();
                putExtras(data, p.length > 1 ? p[1] : "");
                if (lastForResult == null) throw new IllegalStateException("no app waits to answer");
                shadowOf(lastForResultFrom).receiveResult(lastForResult, Integer.parseInt(p[0]), data);
                lastForResult = null;
                break;
            }
            case "installed":
                install(rest.trim());
                break;
            case "file": {
                java.io.File f = new java.io.File(rest.trim());
                f.getParentFile().mkdirs();
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
                System.out.println("  file: " + f + " " + f.length() + " bytes");
                break;
            }
            case "sim": {
                // The phone's SIM card: "sim ready NAME" puts in a ready SIM of that carrier, "sim absent" takes it out.
                String[] p = (rest.trim() + " ").split("\\s+", 2);
                android.telephony.TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class);
                shadowOf(tm).setSimState(p[0].equals("ready") ? android.telephony.TelephonyManager.SIM_STATE_READY : android.telephony.TelephonyManager.SIM_STATE_ABSENT);
                shadowOf(tm).setSimOperatorName(p[1].trim());
                break;
            }
            case "background":
                for (Activity a : activities) if (!a.isFinishing()) controllers.get(a).pause().stop();
                break;
            case "foreground":
                for (Activity a : activities) if (!a.isFinishing()) controllers.get(a).restart().resume();
                break;
            case "device":
                for (String kv : rest.trim().split("\\s+")) {
                    String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                    if (k.equals("androidId")) android.provider.Settings.Secure.putString(
                            RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, v);
                    else if (!k.equals("oaid")) throw new IllegalArgumentException("no device setting " + k);
                    else if (v.isEmpty()) System.clearProperty(com.bun.miitmdid.core.MdidSdkHelper.OAID_PROPERTY);
                    else System.setProperty(com.bun.miitmdid.core.MdidSdkHelper.OAID_PROPERTY, v);
                }
                break;
            case "screenshot": {
                // The phone saves a screenshot of the screen's size, taken now: a pending row, then the written
                // picture published; the media store tells its observers of each change.
                android.graphics.Point size = new android.graphics.Point();
                RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class).getDefaultDisplay().getRealSize(size);
                System.out.println("  media: " + Pages.saveScreenshot(rest.trim(), System.currentTimeMillis(), size.x, size.y));
                break;
            }
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                break;
            case "server":
                System.out.println("  server: " + fetch(server + "/admin?cmd=" + rest.replace(' ', '&')).trim());
                break;
            case "sdk": {
                String[] p = rest.split("\\s+", 3);
                invoke(findClass(p[0]), p[1], p.length > 2 ? p[2] : "");
                break;
            }
            default:
                invoke(BrigeCenter.class, w[0], rest);
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an activity of this app: " + intent.getComponent());
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        Activity a = c.get();
        controllers.put(a, c);
        activities.add(a);
        System.out.println("  activity: " + cls.getSimpleName() + (a.isFinishing() ? " (finished)" : ""));
    }

    private void install(String line) throws Exception {
        String[] w = line.split("\\s+");
        String pkg = w[0];
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // WeChat as published is signed with the certificate the OpenSDK checks it against.
        if (pkg.equals("com.tencent.mm")) info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(Pages.wxCertificate())};
        // It also names in its meta-data the activity that takes pay requests (here its main one).
        if (pkg.equals("com.tencent.mm")) (info.applicationInfo.metaData = new android.os.Bundle()).putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", pkg + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = main.getClassName();
        ai.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        for (int k = 1; k < w.length; k++) {
            String[] a = w[k].split(":", 2);
            android.content.IntentFilter f = new android.content.IntentFilter(a[0]);
            if (a.length > 1) f.addDataType(a[1]);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, f);
        }
        System.out.println("  installed: " + pkg + " " + (RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0) != null));
    }

    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        throw new IllegalStateException("no dialog shows");
    }

    private void click(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup != null && popup.isShowing() ? popup.getContentView() : showingWindow();
        View v = findText(root, text);
        if (v != null) {
            v.performClick();
            return;
        }
        android.text.style.ClickableSpan link = findLink(root, text);
        if (link == null) throw new IllegalStateException("no view or link with text " + text);
        link.onClick(root);
    }

    private static android.text.style.ClickableSpan findLink(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned s = (android.text.Spanned) ((TextView) v).getText();
            for (android.text.style.ClickableSpan c : s.getSpans(0, s.length(), android.text.style.ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString().equals(text)) return c;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.text.style.ClickableSpan f = findLink(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The showing dialog's window, or the top activity's when no dialog shows. */
    private View showingWindow() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return showingDialog().getWindow().getDecorView();
        }
        return topActivity().getWindow().getDecorView();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null && v.isShown()) {
            int icon = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            if (icon != 0 && text.equals(v.getResources().getResourceEntryName(icon))) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Fetches the page the showing web view loaded, as the WebView would, and follows the link. */
    private void tap(String text) throws Exception {
        WebView wv = Pages.findWebView(showingWindow());
        if (wv == null) throw new IllegalStateException("the showing window has no web page");
        String url = shadowOf(wv).getLastLoadedUrl();
        String html = fetch(url);
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html);
        String href = null;
        while (m.find()) {
            if (m.group(2).trim().equals(text.trim())) href = m.group(1).replace("&amp;", "&");
        }
        if (href == null) throw new IllegalStateException("no link " + text + " on " + url);
        System.out.println("  link: " + href);
        if (!Pages.follow(wv, href)) {
            wv.loadUrl(href);
        }
    }

    public static String fetch(String url) throws Exception {
        // As the WebView does, the characters a URL cannot carry as they are get percent-encoded.
        url = url.replace(" ", "%20").replace("\"", "%22").replace("<", "%3C").replace(">", "%3E");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void putExtras(Intent i, String args) {
        for (String kv : args.trim().split("\\s+")) {
            if (kv.isEmpty()) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            if (k.endsWith(":i")) i.putExtra(k.substring(0, k.length() - 2), Integer.parseInt(v));
            else if (k.endsWith(":b")) i.putExtra(k.substring(0, k.length() - 2), Boolean.parseBoolean(v));
            else i.putExtra(k, v);
        }
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) return Class.forName(name);
        for (String p : SDK_PACKAGES) {
            try {
                return Class.forName(p + "." + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static List<String> parseArgs(String s) {
        List<String> out = new ArrayList<>();
        s = s.trim();
        while (!s.isEmpty()) {
            if (s.startsWith("{") || s.startsWith("[")) {
                out.add(s);
                break;
            }
            if (s.startsWith("\"")) {
                int e = s.indexOf('"', 1);
                out.add(s.substring(1, e));
                s = s.substring(e + 1).trim();
            } else {
                String[] p = s.split("\\s+", 2);
                out.add(p[0]);
                s = p.length > 1 ? p[1] : "";
            }
        }
        return out;
    }

    /** Calls a public method by name with the arguments converted to its parameter types. */
    private Object invoke(Class<?> cls, String name, String rawArgs) throws Exception {
        List<String> args = parseArgs(rawArgs);
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] types = m.getParameterTypes();
            int given = 0;
            for (Class<?> t : types) if (!Activity.class.isAssignableFrom(t) && t != android.content.Context.class) given++;
            if (given != args.size()) continue;
            Object[] values = new Object[types.length];
            int k = 0;
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (Activity.class.isAssignableFrom(t) || t == android.content.Context.class) values[i] = gameActivity();
                else values[i] = convert(t, args.get(k++));
            }
            Object target = null;
            if (!Modifier.isStatic(m.getModifiers())) target = cls.getMethod("getInstance").invoke(null);
            Object r = m.invoke(target, values);
            if (m.getReturnType() != void.class) System.out.println("  returned: " + (r instanceof android.content.SharedPreferences ? ((android.content.SharedPreferences) r).getAll() : r));
            return r;
        }
        throw new NoSuchMethodException(cls.getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> t, String v) {
        if (t == int.class || t == Integer.class) return Integer.parseInt(v);
        if (t == long.class) return Long.parseLong(v);
        if (t == boolean.class) return Boolean.parseBoolean(v);
        if (t == String.class) return "null".equals(v) ? null : v;
        if (t == com.qualelio.share.SharePack.class) {
            // A picture to share, as SharePNG packs it: type 2 with the file path.
            com.qualelio.share.SharePack pack = new com.qualelio.share.SharePack(2);
            pack.setThumbUrl(v);
            return pack;
        }
        if (t == com.qualelio.module.ScreenshotListener.OnScreenShotListener.class) {
            // The game's listener: it prints each screenshot it is told of.
            return (com.qualelio.module.ScreenshotListener.OnScreenShotListener) p -> System.out.println("  onShot: " + p);
        }
        if (t == ArrayList.class) return new ArrayList<>(List.of(v.replaceAll("[\\[\\]\" ]", "").split(",")));
        if (t == org.json.JSONObject.class) {
            try {
                return new org.json.JSONObject(v);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("cannot pass " + v + " as " + t.getSimpleName());
    }

    private Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed()) return activities.get(i);
        }
        throw new IllegalStateException("no activity is open");
    }

    /** The open game activity, Unity's own, whose calls start other apps; the top one before the game runs. */
    private Activity gameActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a instanceof com.qualelio.brige.GameActivity && !a.isFinishing() && !a.isDestroyed()) return a;
        }
        return topActivity();
    }

    /** Lets the main looper and the network answers run until nothing more comes for a while. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) quietSince = System.currentTimeMillis();
            if (System.currentTimeMillis() - quietSince > 600) break;
            Thread.sleep(50);
        }
    }

    /** Prints the activities other code started, the dialogs that came up and the last toast. */
    private void report() {
        for (Activity a : new ArrayList<>(activities)) {
            ShadowActivity sa = shadowOf(a);
            ShadowActivity.IntentForResult fr;
            while ((fr = sa.getNextStartedActivityForResult()) != null) {
                Intent i = fr.intent;
                String cls = i.getComponent() != null ? i.getComponent().getClassName() : null;
                boolean ours = cls != null && i.getComponent().getPackageName().equals(a.getPackageName());
                if (ours && fr.requestCode < 0) {
                    start(i);
                } else {
                    System.out.println("  started: " + describe(i) + (fr.requestCode >= 0 ? " for result " + fr.requestCode : ""));
                    if (fr.requestCode >= 0) {
                        lastForResult = i;
                        // The started list is the device's, not the activity's: SDK calls start from the game activity.
                        lastForResultFrom = gameActivity();
                    }
                }
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(d)) {
                seenDialogs.add(d);
                System.out.println("  dialog: " + d.getClass().getSimpleName() + " " + texts(d.getWindow().getDecorView()));
            }
            showPage(d.isShowing() ? Pages.findWebView(d.getWindow().getDecorView()) : null);
        }
        for (Activity a : new ArrayList<>(activities)) {
            showPage(a.isFinishing() ? null : Pages.findWebView(a.getWindow().getDecorView()));
        }
        for (Dialog d : seenDialogs) {
            if (!d.isShowing() && !Boolean.TRUE.equals(closed.get(d))) {
                closed.put(d, true);
                System.out.println("  closed: " + d.getClass().getSimpleName());
            }
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() != popupShowing.containsKey(popup)) {
            if (popupShowing.remove(popup) == null) popupShowing.put(popup, true);
            System.out.println(popup.isShowing() ? "  popup: " + popup.getClass().getSimpleName() + " "
                    + texts(popup.getContentView()) : "  closed: " + popup.getClass().getSimpleName());
        }
        for (Activity a : activities) {
            if (a.isFinishing() && !Boolean.TRUE.equals(finished.get(a))) {
                finished.put(a, true);
                System.out.println("  finished: " + a.getClass().getSimpleName());
            }
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) System.out.println("  broadcast: " + describe(sent.get(broadcasts)));
        List<android.content.Context> contexts = new ArrayList<>(activities);
        contexts.add(RuntimeEnvironment.getApplication());
        for (android.content.Context c : contexts) {
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm;
            while ((alarm = shadowOf(c.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm()) != null) {
                System.out.println("  alarm: " + describe(shadowOf(alarm.operation).getSavedIntent()));
            }
        }
        if (!processEnded && org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
            processEnded = true;
            System.out.println("  process ended: " + android.os.Process.myPid());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast with a view of its own (the SDK's NoticeUtil) shows the texts of that view.
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (toast == null && latest != null && latest.getView() != null) toast = texts(latest.getView());
        if (toast != null && !toast.toString().equals(lastToast)) {
            lastToast = toast.toString();
            System.out.println("  toast: " + toast);
        }
    }

    /** Prints a page a web view loaded, once, lets the page finish loading and prints the script the app sends it. */
    private void showPage(WebView wv) {
        String url = wv == null ? null : shadowOf(wv).getLastLoadedUrl();
        if (url != null && !url.equals(shownPages.get(wv))) {
            shownPages.put(wv, url);
            System.out.println("  page: " + url);
            shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
            String js = shadowOf(wv).getLastEvaluatedJavascript();
            if (js != null) System.out.println("  script: " + js);
        }
    }

    private int broadcasts;
    private boolean processEnded;
    private final Map<Dialog, Boolean> closed = new HashMap<>();
    private final Map<Activity, Boolean> finished = new HashMap<>();
    private String lastToast;
    private final Map<android.widget.PopupWindow, Boolean> popupShowing = new HashMap<>();

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getPackage() != null) b.append(" package=").append(i.getPackage());
        if (i.getComponent() != null) b.append(" ").append(i.getComponent().flattenToShortString());
        if (i.getData() != null) b.append(" ").append(i.getData());
        if (i.getExtras() != null) b.append(" ").append(new java.util.TreeSet<>(i.getExtras().keySet()));
        return b.toString();
    }

    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out.toString();
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
