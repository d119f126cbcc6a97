// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: the client
// key the game registers with.
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

public class DouYinOpenSDKConfig {

    private final String clientKey;
    private final Context context;

    private DouYinOpenSDKConfig(String clientKey, Context context) {
        this.clientKey = clientKey;
        this.context = context;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private String clientKey;
        private Context context;

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(clientKey, context);
        }
    }
}
