package com.weibo.ssosdk;

import android.content.Context;

/**
 * Keeps the device ids the vendor helpers read, one preferences file per vendor.
 */
public class AppUtils {

    public static void saveOaid(Context context, String vendor, String key, String value) {
        context.getSharedPreferences("ssosdk_" + vendor, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
