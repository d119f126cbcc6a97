// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: makes the API object.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new WBAPIImpl(context);
    }
}
