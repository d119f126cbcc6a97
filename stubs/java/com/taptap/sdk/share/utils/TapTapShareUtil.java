// Stand-in for the TapTap share SDK (com.taptap.sdk.share), which no registry serves: it asks the
// package manager whether the TapTap app is there and takes shares.
package com.taptap.sdk.share.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TapTapShareUtil {

    public static final String TAPTAP_PACKAGE = "com.taptap";

    /** True when the TapTap app (package com.taptap) is installed. */
    public static boolean checkTapTapInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the TapTap app has an activity that takes ACTION_SEND_MULTIPLE of images. */
    public static boolean checkTapTapSupportShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(TAPTAP_PACKAGE);
        intent.setType("image/*");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
