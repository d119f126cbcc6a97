package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.app.Application;

/**
 * Resource ids looked up by name at run time, so the SDK's code needs no R class of its own.
 */
public class DynamicR {

    /**
     * The id of the app's resource of this name and type (such as "layout", "id", "string" or
     * "drawable"), or 0 when there is none.
     */
    public static int getResId(String name, String type) {
        Application app = currentApplication();
        if (app == null) {
            return 0;
        }
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    // The SDK keeps no Context, so the app is asked of the process's ActivityThread.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
