// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: the Douyin
// app's answer to a request.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    public static final int ERROR_OK = 0;
    public static final int ERROR_CANCEL = -2;

    public int errorCode;
    public String errorMsg;

    /** 2 for an authorization, 4 for a share. */
    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == ERROR_OK;
    }

    public boolean isCancel() {
        return errorCode == ERROR_CANCEL;
    }
}
