/*
 * Callback interface that receives a single string value.
 */
package com.meltatia.webview;

public interface StringCallback {

  void callback(java.lang.String s);

}
