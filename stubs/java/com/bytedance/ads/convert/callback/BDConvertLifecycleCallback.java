// Stand-in for the ByteDance ad conversion SDK (com.bytedance.ads.convert), which no registry
// serves: told how its start and its events went.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {

    void onInitSuccess();

    void onInitFailure(int code, Throwable t);

    void onEventSendSuccess(String event, String msg);

    void onEventSendFailure(String event, int code, String errorMsg, Throwable t);

    void onOtherError(int code, Throwable t);
}
