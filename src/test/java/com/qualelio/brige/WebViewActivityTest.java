/*
 * Covers the in-game web pages. openWebView starts WebViewActivity with the URL and title in its
 * intent, and the activity's WebView, progress bar and close button are then driven through the
 * shadow's clients. tel: and mailto: links are handed to other apps, while ordinary links stay in
 * the page. The dialogs from TMSDKCommonUtil must show their error page only for a failed
 * main-frame load. A WebViewActivity that cannot be resolved makes openWebView answer Unity with
 * code 14.
 */
package com.qualelio.brige;

import static com.qualelio.testing.Pages.unityAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.qualelio.taomeesdk.R;
import com.qualelio.util.TMSDKCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;


/** openWebView shows the page in WebViewActivity; tel: and mailto: go to their apps; a failure is code 14. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Depth-first search of a view tree for the first view of the given class, the starting view
     * included; returns null when nothing matches. Leaf views skip the loop at once because the
     * instanceof test fails.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void loadsThePageWithProgressAndCloseAndSendsTelAndMailtoOut() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BrigeCenter.getInstance().openWebView("https://help.example/notice", "Notice");
        // Idling the looper makes sure any work openWebView posts to the main thread has run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals("Notice", open.getStringExtra("title"));
        // The page is built from the very intent the game started, so the URL it loads can only
        // come from that intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        WebView wv = find(root, WebView.class);
        assertEquals("https://help.example/notice", shadowOf(wv).getLastLoadedUrl());
        // Mixed content must be refused, so the https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());

        ProgressBar progress = find(root, ProgressBar.class);
        // Progress events go straight to the client the activity installed; the bar must mirror
        // the value (40 here) and stay visible until onPageFinished hides it.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://help.example/notice");
        assertEquals(View.GONE, progress.getVisibility());

        // A true return means the WebView does not load the tel: URL itself; a dial intent is
        // started in its place.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4008001234"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mailto:service@company.example");
        assertEquals("mailto:service@company.example", shadowOf(page).getNextStartedActivity().getDataString());
        // With activity checks on, starting an intent that no installed activity handles fails;
        // the tel: link must still be consumed rather than loaded into the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer: the page stays
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4008001234"));
        // An ordinary https link is loaded in the same WebView instead of being passed out.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://help.example/next");
        assertEquals("https://help.example/next", shadowOf(wv).getLastLoadedUrl());

        find(root, ImageButton.class).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Minimal request for onReceivedError: only the URL and the main-frame flag matter to the
     * checks, and the other answers are fixed.
     */
    private static WebResourceRequest request(final String url, final boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void aFailedPictureLeavesTheWebDialogsPageShowingAFailedPageDoesNot() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TMSDKCommonUtil.createWebviewDlg("https://help.example/notice", game);
        TMSDKCommonUtil.openUrl("https://help.example/notice", game);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The two calls above must each have shown a dialog; the loop checks every shown dialog,
        // and the size check afterwards confirms there were exactly two.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            WebView wv = find(d.getWindow().getDecorView(), WebView.class);
            // A failed subresource (not main frame) must leave the error page hidden and the
            // WebView visible; the main-frame failure that follows must show the error page.
            shadowOf(wv).getWebViewClient().onReceivedError(wv, request("https://help.example/logo.png", false), error);
            assertEquals(View.GONE, d.findViewById(R.id.errorPage).getVisibility());
            assertEquals(View.VISIBLE, wv.getVisibility());
            shadowOf(wv).getWebViewClient().onReceivedError(wv, request("https://help.example/notice", true), error);
            assertEquals(View.VISIBLE, d.findViewById(R.id.errorPage).getVisibility());
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anActivityThatCannotStartGivesCode14() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Removing the activity from the package manager and turning on activity checks makes
        // starting WebViewActivity fail, which is the path that has to produce code 14.
        shadowOf(game.getPackageManager()).removeActivity(new ComponentName(game, WebViewActivity.class));
        shadowOf(game.getApplication()).checkActivities(true);
        // The log is cleared so that the code 14 answer is the first one collected.
        ShadowLog.clear();
        BrigeCenter.getInstance().openWebView("https://help.example/notice");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, unityAnswers().get(0).getInt("code"));
    }
}
