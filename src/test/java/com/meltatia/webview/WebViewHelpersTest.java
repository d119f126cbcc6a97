/*
 * Tests three helpers. HelperActivity starts the intent placed in its static field and gives the
 * result to its static callback. JavascriptBridge forwards each posted message to its handler.
 * HttpResponse reads a status line, headers and a body from a stream.
 */
package com.meltatia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** HelperActivity's round trip, the page's messages reaching the handler, the DevTools response parser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHelpersTest {

    @Test
    public void helperActivityStartsTheIntentAndHandsBackItsResult() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Object[] got = new Object[2];
        // Both statics are set before the activity is built, since it has already started the
        // intent once setup returns.
        HelperActivity.intentToStart = pick;
        HelperActivity.resultCallback = (code, data) -> {
            got[0] = code;
            got[1] = data;
        };
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(helper).getNextStartedActivityForResult();
        assertSame(pick, started.intent);
        // The static is cleared once its intent has been started.
        assertNull(HelperActivity.intentToStart);

        Intent picked = new Intent().setData(android.net.Uri.parse("content://media/1"));
        shadowOf(helper).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, got[0]);
        assertSame(picked, got[1]);
        // After the result is delivered, the callback static is cleared as well and the helper
        // finishes.
        assertNull(HelperActivity.resultCallback);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void pageMessagesReachTheHandler() {
        List<String> messages = new ArrayList<>();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptInterface(new JavascriptBridge(messages::add), "bridge");
        ((JavascriptBridge) shadowOf(webView).getJavascriptInterface("bridge")).postMessage("{\"type\":\"ready\"}");
        assertEquals("{\"type\":\"ready\"}", messages.get(0));
    }

    @Test
    public void readsTheBodyByItsUtf8Length() throws Exception {
        // The DevTools server writes its headers with no space after the colon.
        String raw = "HTTP/1.1 200 OK\r\nContent-Type:application/json\r\nContent-Length:7\r\n\r\n[\"é\"]\nnext";
        HttpResponse response = new HttpResponse(new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
        assertEquals("[\"é\"]\n", response.getBody());
        String spaced = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}";
        // With a space after the colon the length is still read, giving the two-byte body.
        assertEquals("{}", new HttpResponse(new ByteArrayInputStream(spaced.getBytes())).getBody());
        // With no Content-Length and no body, the body is null, not an empty string.
        assertNull(new HttpResponse(new ByteArrayInputStream("HTTP/1.1 204 No Content\r\n\r\n".getBytes())).getBody());
    }
}
