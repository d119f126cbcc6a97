// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: the
// result of a shared note. A failure is reported to both onError and onError2.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {

    void onSuccess(String data);

    void onError(String errorMessage, int innerCode, String extraMessage, Throwable error);

    void onError2(String errorMessage, int errorCode, int innerCode, String extraMessage, Throwable error);
}
