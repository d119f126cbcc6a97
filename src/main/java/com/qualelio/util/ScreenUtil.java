package com.qualelio.util;

import android.content.Context;

/**
 * 屏幕方向
 */
public class ScreenUtil {

    /**
     * Returns Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE for the context's
     * current configuration.
     */
    public static int orientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
