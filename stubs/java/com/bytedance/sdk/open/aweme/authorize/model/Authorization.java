// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: signing in
// with the Douyin app.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;

    public static class Request extends BaseReq {
        /** The permissions asked for, comma separated. */
        public String scope;
        /** How a web sign-in would show; only the Douyin app signs in here, so it is just passed on. */
        public String webAuthType;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }
    }

    public static class Response extends BaseResp {
        /** The code the game's server exchanges for the user's token. */
        public String authCode;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
