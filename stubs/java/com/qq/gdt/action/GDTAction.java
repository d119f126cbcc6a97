// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action), which no registry serves: the
// actions it gets are logged (Log and standard output), not reported anywhere.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    private static String userActionSetId;

    public static void init(Context context, String actionSetId, String appSecretKey) {
        userActionSetId = actionSetId;
        log("init " + context.getPackageName() + " " + actionSetId);
    }

    public static void start() {
        log("start " + userActionSetId);
    }

    public static void logAction(String actionType) {
        log("logAction " + actionType);
    }

    static void log(String message) {
        String line = "GDTAction " + message;
        Log.d("GDTAction", line);
        System.out.println(line);
    }
}
