// Stand-in for the TapTap core SDK (com.taptap.sdk.initializer), which no registry serves: tells
// whether TapTapSdk.init has run.
package com.taptap.sdk.initializer.api.check;

import com.taptap.sdk.core.TapTapSdk;

public class TapSdkChecker {

    public static boolean checkInitialize() {
        return TapTapSdk.getOptions() != null;
    }
}
