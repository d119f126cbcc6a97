/*
 * Holder whose public field carries a byte array for ByteArrayCallback.
 */
package com.meltatia.webview;

public class ByteArrayCallbackResult {

  public ByteArrayCallbackResult(byte[] value) {
    this.value = value;
  }

  public byte[] value;
}
