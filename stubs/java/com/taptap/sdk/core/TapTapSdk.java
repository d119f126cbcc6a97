// Stand-in for the TapTap core SDK (com.taptap.sdk.core), which no registry serves: keeps the
// options the game registers with, for the login, share and update stand-ins.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {

    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
        if (sdkOptions.getEnableLog()) {
            Log.d("TapTap-SDK", "init clientId=" + sdkOptions.getClientId() + " region=" + sdkOptions.getRegion());
        }
    }

    /** The options of the last init, or null before init. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
