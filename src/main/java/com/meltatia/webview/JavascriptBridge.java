/*
 * Object exposed to page JavaScript; its postMessage, annotated @JavascriptInterface, passes each
 * string to the handler given at construction.
 */
package com.meltatia.webview;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {

    BridgeMessageHandler handler;

    public JavascriptBridge(BridgeMessageHandler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        this.handler.handleBridgeMessage(message);
    }
}
