/*
 * Callback through which an OAID provider reports the ID or a failure.
 */
package com.weibo.ssosdk.oaid;

public interface IGetter {
  void onOAIDGetComplete(String oaid);

  void onOAIDGetError(Exception e);
}
