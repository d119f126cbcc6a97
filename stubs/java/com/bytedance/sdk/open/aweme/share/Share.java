// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: sharing
// media to the Douyin app.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static final int TYPE_REQUEST = 3;
    public static final int TYPE_RESPONSE = 4;

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        /** Where in Douyin the media goes; passed on to the app. */
        public int shareToType;
        /** Returned unchanged in the answer, so the caller can match it. */
        public String mState;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }
    }

    public static class Response extends BaseResp {
        public int subErrorCode;
        public String state;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
