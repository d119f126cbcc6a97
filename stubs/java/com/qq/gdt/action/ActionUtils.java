// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action), which no registry serves: the
// game's actions, logged by GDTAction.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.log("onRegister " + method + " " + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.log("onLogin " + method + " " + isSuccess);
    }

    public static void onPurchase(String productType, String productName, String productId, int productNum,
                                  String payChannel, String currency, int amount, boolean isSuccess) {
        GDTAction.log("onPurchase " + productType + " " + productName + " " + productId + " " + productNum + " "
                + payChannel + " " + currency + " " + amount + " " + isSuccess);
    }
}
