// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a failed share as the
// Weibo app reported it.
package com.sina.weibo.sdk.common;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
