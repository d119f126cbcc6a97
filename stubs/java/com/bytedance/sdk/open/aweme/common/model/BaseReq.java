// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: a request to
// the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {

    /** The activity of ours, by class name, that the Douyin app starts with its answer. */
    public String callerLocalEntry;

    /** 1 for an authorization, 3 for a share. */
    public abstract int getType();
}
