/*
 * Callback receiving a string and an object; WebView3D passes one as nativeHandleMessage.
 */
package com.meltatia.webview;

public interface StringAndObjectCallback {

  void callback(java.lang.String s, java.lang.Object obj);

}
