// Stand-in for the TapTap share SDK (com.taptap.sdk.share), which no registry serves: the share
// events it is given are logged, not sent anywhere.
package com.taptap.sdk.share.internal;

import android.util.Log;

import java.util.HashMap;

public class ShareTracker {

    public static void trackStart(String action, String sessionId, HashMap<String, Object> params) {
        String line = "ShareTracker trackStart " + action + " " + sessionId + " " + params;
        Log.d("TapTap-SDK", line);
        System.out.println(line);
    }
}
