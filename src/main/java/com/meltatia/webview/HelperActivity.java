package com.meltatia.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * This Activity receives an Intent via the static field
 * HelperActivity.intentToStart and then starts that Intent on launch.  When the
 * intentToStart Activity returns, this Activity passes its result back via the
 * ResultCallback interface.
 */
public class HelperActivity extends Activity {

    /**
     * Static field used to pass the Intent that should be started.
     */
    public static Intent intentToStart;

    /**
     * Callback used to pass the Activity result back to the code that launched
     * the Intent.
     */
    public static ResultCallback<Integer, Intent> resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intentToStart == null) {
            Log.e("3D WebView", "HelperActivity.onCreate() can't start the " +
                "target activity, because intentToStart is null");
            return;
        }
        // Request code 0 is fixed; onActivityResult never checks it.
        startActivityForResult(intentToStart, 0);
        // Cleared so that recreating this Activity does not launch the same Intent again.
        intentToStart = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCallback == null) {
            Log.e("3D WebView", "HelperActivity.onActivityResult() can't notify of the activity result, because resultCallback is null");
            return;
        }
        resultCallback.callback(resultCode, intent);
        // Cleared after one use, so a later launch needs a new callback.
        resultCallback = null;
        // Finishes only after the result is delivered. If the callback is null, the Activity stays
        // open.
        finish();
    }
}
