/*
 * Shows a simple modal alert with a title, a message and one button that only closes it; back
 * presses and outside touches do not dismiss it.
 */
package com.qualelio.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * Uses a fixed button label.
     */
    public static void alert(String title, String message, Context context) {
        alert(title, message, context, "知道了");
    }

    public static void alert(String title, String message, Context context, String positiveStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title)
                .setMessage(message);

        builder.setPositiveButton(positiveStr, null);

        builder.setCancelable(false);

        builder.create().show();
    }


}
