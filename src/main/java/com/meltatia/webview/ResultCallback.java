/*
 * Two-argument generic callback; HelperActivity uses it for result code and Intent.
 */
package com.meltatia.webview;

public interface ResultCallback<TArg1,TArg2> {

  void callback(TArg1 arg1, TArg2 arg2);

}
