/*
 * Receiver for string messages, such as those JavascriptBridge forwards.
 */
package com.meltatia.webview;

public interface BridgeMessageHandler {

  public void handleBridgeMessage(String message);
}
