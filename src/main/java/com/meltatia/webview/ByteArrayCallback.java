/*
 * Callback receiving a byte array wrapped in ByteArrayCallbackResult.
 */
package com.meltatia.webview;

public interface ByteArrayCallback {

  void callback(ByteArrayCallbackResult result);

}
