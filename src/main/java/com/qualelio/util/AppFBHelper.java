/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered on the Application. When the count falls to zero the app is marked as in
 * the background, and the next activity start clears that mark and has TokenManager restore the
 * cached token. Each call to setListener registers one more callback, and each of them changes the
 * same static counter.
 */
package com.qualelio.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.qualelio.taomeesdk.TokenManager;

public class AppFBHelper {


    private static boolean isRunInBack = false;

    private static int activityNum = 0;

    public static void setListener(Application appContext) {
        Log.d("APPLICATION SET","======Application is set======");

        appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityNum++;
                // True only after a stop brought the count to zero, so ordinary switches between
                // activities do not reload the token.
                if (isRunInBack) {
                    LogUtil.d("======App从后台返回前台======");
                    isRunInBack = false;
                    new TokenManager().initCachedToken();

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A start of the next activity normally comes before the stop of the previous one,
                // so the count stays above zero during such a switch.
                activityNum--;
                if (activityNum == 0) {
                    LogUtil.d("======App进入后台======");
                    isRunInBack = true;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
