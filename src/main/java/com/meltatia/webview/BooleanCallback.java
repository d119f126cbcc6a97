/*
 * Callback interface that receives a single boolean value.
 */
package com.meltatia.webview;

public interface BooleanCallback {

  void callback(boolean value);
}
