package com.qualelio.brige;

import static com.qualelio.testing.Pages.unityAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


/** D5: openWebView shows the page in WebViewActivity; tel: and mailto: go to their apps; a failure is code 14. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals("Notice", open.getStringExtra("title"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        View root = page.getWindow().getDecorView();
        WebView wv = find(root, WebView.class);
        assertEquals("https://help.example/notice", shadowOf(wv).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());

        ProgressBar progress = find(root, ProgressBar.class);
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://help.example/notice");
        assertEquals(View.GONE, progress.getVisibility());

        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4008001234"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mailto:service@company.example");
        assertEquals("mailto:service@company.example", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer: the page stays
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:4008001234"));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://help.example/next");
        assertEquals("https://help.example/next", shadowOf(wv).getLastLoadedUrl());

        find(root, ImageButton.class).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anActivityThatCannotStartGivesCode14() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(game.getPackageManager()).removeActivity(new ComponentName(game, WebViewActivity.class));
        shadowOf(game.getApplication()).checkActivities(true);
        ShadowLog.clear();
        BrigeCenter.getInstance().openWebView("https://help.example/notice");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, unityAnswers().get(0).getInt("code"));
    }
}
