// Stand-in for the ByteDance ad conversion SDK (com.bytedance.ads.convert), which no registry
// serves: the events it gets are logged (Log and standard output), not reported anywhere.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        log("init " + context.getPackageName()
                + " autoSendLaunchEvent=" + config.isAutoSendLaunchEvent()
                + " playSession=" + config.isPlaySessionEnable()
                + " oaid=" + config.isEnableOAID());
        if (config.isAutoSendLaunchEvent()) {
            log("event launch_app");
        }
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /** Logs one event and tells the lifecycle callback, when init has run, that it was taken. */
    public void onEvent(String event, String params) {
        log(event + " " + params);
        if (config != null && config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onEventSendSuccess(event, params);
        }
    }

    private static void log(String message) {
        String line = "BDConvert " + message;
        Log.d("BDConvert", line);
        System.out.println(line);
    }
}
