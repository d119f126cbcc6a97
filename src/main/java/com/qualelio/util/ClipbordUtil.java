/*
 * A lazily created singleton over the system clipboard; getInstance must run before cpText,
 * because it sets the context that cpText reads.
 */
package com.qualelio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipbordUtil {
    private static ClipbordUtil instance;
    private Context context;

    private ClipbordUtil() {
    }

    /**
     * One shared instance; each call hands it the caller's application context.
     */
    public static ClipbordUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ClipbordUtil();
        }
        // Keeping the application context rather than the caller's context stops the static
        // instance from holding an activity; each call overwrites the stored one.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 复制文本到剪贴板
     */
    public void cpText(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
