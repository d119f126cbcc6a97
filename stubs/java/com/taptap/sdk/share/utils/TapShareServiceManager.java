// Stand-in for the TapTap share SDK (com.taptap.sdk.share), which no registry serves: the page
// opened when TapTap cannot take a share.
package com.taptap.sdk.share.utils;

public class TapShareServiceManager {

    /** The store page of the TapTap app, so the player can install it. */
    public static String getUrl() {
        return "market://details?id=" + TapTapShareUtil.TAPTAP_PACKAGE;
    }
}
