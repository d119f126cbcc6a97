// Stand-in for the TapTap update SDK (com.taptap.sdk.update), which no registry serves: it opens
// the game's page in the TapTap app (package com.taptap), where the player can update.
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * The page is opened with ACTION_VIEW of market://details?id=<game package> in the TapTap app.
 * When TapTap is not installed or cannot open it, the callback gets onCancel at once; otherwise
 * when the player comes back, through {@link #onActivityResult(int, int, Intent)}, which the
 * activity's onActivityResult hands on to. An update that installs restarts the game, so a return
 * is always a cancel.
 */
public class TapTapUpdate {

    public static final String TAPTAP_PACKAGE = "com.taptap";
    public static final int REQUEST_CODE_UPDATE = 0x7a71;

    private static TapTapUpdateCallback pendingCallback;

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TapTap-SDK", "update: TapTap is not installed");
            callback.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage(TAPTAP_PACKAGE);
        pendingCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_UPDATE);
        } catch (Exception e) {
            Log.d("TapTap-SDK", "update: TapTap cannot open the game page: " + e.getMessage());
            pendingCallback = null;
            callback.onCancel();
        }
    }

    /** Returns false when the result is not the update page's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_UPDATE) {
            return false;
        }
        TapTapUpdateCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
