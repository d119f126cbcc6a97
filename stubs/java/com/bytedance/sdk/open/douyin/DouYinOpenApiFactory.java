// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: keeps the
// client key and makes the API object for an activity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    private static DouYinOpenSDKConfig config;

    public static void initConfig(DouYinOpenSDKConfig sdkConfig) {
        config = sdkConfig;
    }

    /** initConfig must come first, because requests carry its client key. */
    public static DouYinOpenApi create(Activity activity) {
        if (config == null) {
            throw new IllegalStateException("DouYinOpenApiFactory.initConfig has not been called");
        }
        return new DouYinOpenApiImpl(activity, config.getClientKey());
    }
}
