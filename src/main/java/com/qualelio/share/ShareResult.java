/*
 * Each method only logs under QualelioSDKShare.SHARE_TAG, so a subclass that overrides one loses
 * that log unless it calls super.
 */
package com.qualelio.share;

import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;

/**
 * 分享回调。默认只打日志，使用方覆盖需要的方法。
 */
public class ShareResult {
    public void onSuccess() {
        LogUtil.d(QualelioSDKShare.SHARE_TAG, "share success");
    }

    public void onFail(Error error) {
        LogUtil.d(QualelioSDKShare.SHARE_TAG, "share fail: " + error.errorCode + ", " + error.message);
    }

    public void onCancel() {
        LogUtil.d(QualelioSDKShare.SHARE_TAG, "share cancel");
    }
}
