// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: asks
// the package manager whether the Xiaohongshu app is there to take a note.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class XhsShareSdkTools {

    public static final String XHS_PACKAGE = "com.xingin.xhs";

    public static final int CHECK_OK = 0;
    public static final int CHECK_NOT_INSTALLED = 1;

    /** The result of a check: CHECK_OK, or why a note cannot be shared. */
    public static class CheckResult {
        public final int checkResultCode;

        CheckResult(int checkResultCode) {
            this.checkResultCode = checkResultCode;
        }
    }

    public static CheckResult isSupportShareNote(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return new CheckResult(CHECK_OK);
        } catch (PackageManager.NameNotFoundException e) {
            return new CheckResult(CHECK_NOT_INSTALLED);
        }
    }
}
