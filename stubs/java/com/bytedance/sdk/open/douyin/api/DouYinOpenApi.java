// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: what the
// game asks of the Douyin app.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {

    /** False when the Douyin app is not there to sign in. */
    boolean authorize(Authorization.Request request);

    /** False when the Douyin app is not there to take the share. */
    boolean share(Share.Request request);

    boolean isShareSupportFileProvider();

    boolean isSupportApi(int type, int minVersion);

    /** False, after onErrorIntent, when the Intent is not a Douyin answer. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
