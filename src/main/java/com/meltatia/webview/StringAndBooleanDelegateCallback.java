/*
 * Callback receiving a string together with a BooleanCallback for the receiver.
 */
package com.meltatia.webview;

public interface StringAndBooleanDelegateCallback {

  void callback(java.lang.String s, BooleanCallback booleanCallback);
}
