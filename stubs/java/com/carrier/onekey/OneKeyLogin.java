// Stand-in for the carrier one-click login SDK (log in with the phone number of the SIM), which no
// registry serves. Written from the calls of com.qualelio.numbersdk.PhoneNumberSdk: the pre-fetch
// answers from the device's SIM state, and the login starts the carrier's auth app with an Intent
// for a result and reads the token from the result Intent. The activity that started it forwards
// its onActivityResult to OneKeyLogin.onActivityResult.
package com.carrier.onekey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class OneKeyLogin {
    private static final String TAG = "CarrierOneKey";

    /** The carrier's auth app and the action of its auth page. */
    public static final String CARRIER_PACKAGE = "com.carrier.onekey.auth";
    public static final String ACTION_AUTH = "com.carrier.onekey.action.AUTH";
    public static final int REQUEST_CODE_AUTH = 0x6b31;

    /** Extras sent to the auth page. */
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_CALLER_PACKAGE = "caller_package";
    /** Extras of the result Intent. */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_OTHER_WAY = "other_way";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    public static final int CODE_NOT_INITIALIZED = 1001;
    public static final int CODE_NO_SIM = 1002;
    public static final int CODE_APP_NOT_INSTALLED = 1003;
    public static final int CODE_AUTH_FAILED = 1004;

    private static OneKeyLogin instance;

    private Context context;
    private String appId;
    private AuthListener pendingListener;

    public interface PrefetchListener {
        void onSuccess(String operatorName);

        void onFail(int code, String msg);
    }

    public interface AuthListener {
        void onToken(String token);

        void onOtherWay();

        void onCancel();

        void onFail(int code, String msg);
    }

    private OneKeyLogin() {
    }

    public static synchronized OneKeyLogin getInstance(Context context) {
        if (instance == null) {
            instance = new OneKeyLogin();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void init(String appId) {
        this.appId = appId;
        Log.d(TAG, "init " + appId);
    }

    /**
     * Checks that a SIM is ready. The answer comes later on the main thread, as the carrier's
     * network answer would.
     */
    public void prefetch(final PrefetchListener listener) {
        final int code;
        final String msg;
        String operator = null;
        if (TextUtils.isEmpty(appId)) {
            code = CODE_NOT_INITIALIZED;
            msg = "appid not set";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                code = CODE_NO_SIM;
                msg = "no SIM card ready (state " + (tm == null ? -1 : tm.getSimState()) + ")";
            } else {
                code = 0;
                msg = null;
                operator = tm.getSimOperatorName();
            }
        }

        final String operatorName = operator;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess(operatorName);
                } else {
                    Log.d(TAG, "prefetch failed: " + code + ", " + msg);
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Starts the carrier's auth page for a result. The result comes back through
     * onActivityResult.
     */
    public void auth(Activity activity, AuthListener listener) {
        if (!isCarrierAppInstalled(activity)) {
            listener.onFail(CODE_APP_NOT_INSTALLED, "carrier auth app not installed");
            return;
        }

        Intent intent = new Intent(ACTION_AUTH);
        intent.setPackage(CARRIER_PACKAGE);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        pendingListener = listener;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
            Log.d(TAG, "auth page started");
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            listener.onFail(CODE_APP_NOT_INSTALLED, "carrier auth page not found");
        }
    }

    /**
     * To be called from the starting activity's onActivityResult. Returns false for a request
     * that is not the carrier's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH || instance == null || instance.pendingListener == null) {
            return false;
        }
        AuthListener listener = instance.pendingListener;
        instance.pendingListener = null;

        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(EXTRA_TOKEN);
            if (!TextUtils.isEmpty(token)) {
                listener.onToken(token);
                return true;
            }
        }
        if (data != null && data.getBooleanExtra(EXTRA_OTHER_WAY, false)) {
            listener.onOtherWay();
        } else if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onFail(data.getIntExtra(EXTRA_ERROR_CODE, CODE_AUTH_FAILED), data.getStringExtra(EXTRA_ERROR_MSG));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onFail(CODE_AUTH_FAILED, "no token in result");
        }
        return true;
    }

    private static boolean isCarrierAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(CARRIER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
