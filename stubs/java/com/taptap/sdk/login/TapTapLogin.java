// Stand-in for the TapTap login SDK (com.taptap.sdk.login), which no registry serves: it asks the
// TapTap app (package com.taptap) to sign the player in and reads the result the app sends back.
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

/**
 * The request goes to the TapTap app as ACTION_LOGIN with the client id and scopes. The app
 * answers with RESULT_OK and the token (EXTRA_KID, EXTRA_MAC_KEY), RESULT_OK and EXTRA_ERROR on a
 * failure, or RESULT_CANCELED. The activity that started the login hands its onActivityResult to
 * {@link #onActivityResult(int, int, Intent)}.
 */
public class TapTapLogin {

    private static final String TAG = "TapTap-SDK";

    public static final String TAPTAP_PACKAGE = "com.taptap";
    public static final int REQUEST_CODE_LOGIN = 0x7a70;

    public static final String ACTION_LOGIN = "com.taptap.sdk.action.LOGIN";
    public static final String EXTRA_CLIENT_ID = "_tap_client_id";
    public static final String EXTRA_SCOPES = "_tap_scopes";
    public static final String EXTRA_KID = "_tap_resp_kid";
    public static final String EXTRA_MAC_KEY = "_tap_resp_mac_key";
    public static final String EXTRA_ERROR = "_tap_resp_error";

    private static TapTapCallback<TapTapAccount> pendingCallback;
    private static TapTapAccount currentAccount;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapSdkOptions options = TapTapSdk.getOptions();
        if (options == null) {
            callback.onFail(new TapTapException("TapTapSdk.init has not been called"));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFail(new TapTapException("TapTap is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(TAPTAP_PACKAGE);
        intent.putExtra(EXTRA_CLIENT_ID, options.getClientId());
        intent.putExtra(EXTRA_SCOPES, scopes);
        pendingCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } catch (Exception e) {
            pendingCallback = null;
            callback.onFail(new TapTapException("TapTap cannot sign in: " + e.getMessage()));
        }
    }

    /** Returns false when the result is not a TapTap login's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        TapTapCallback<TapTapAccount> callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "login canceled");
            callback.onCancel();
            return true;
        }
        String kid = data == null ? null : data.getStringExtra(EXTRA_KID);
        String macKey = data == null ? null : data.getStringExtra(EXTRA_MAC_KEY);
        if (kid == null || macKey == null) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            callback.onFail(new TapTapException(error != null ? error : "TapTap returned no token"));
            return true;
        }
        currentAccount = new TapTapAccount(new AccessToken(kid, macKey));
        callback.onSuccess(currentAccount);
        return true;
    }

    public static void logout() {
        currentAccount = null;
    }
}
