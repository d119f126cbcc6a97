// Stand-in for the ByteDance ad conversion SDK (com.bytedance.ads.convert), which no registry
// serves: the game's events, handed to BDConvert, which logs them.
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONObject;

public class ConvertReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        BDConvert.INSTANCE.onEvent("onEventRegister", method + " " + isSuccess);
    }

    public static void onEventPurchase(String productType, String productName, String productId, int productNum,
                                       String payChannel, String currency, boolean isSuccess, int amount) {
        BDConvert.INSTANCE.onEvent("onEventPurchase", productType + " " + productName + " " + productId + " "
                + productNum + " " + payChannel + " " + currency + " " + isSuccess + " " + amount);
    }

    public static void onEventV3(String event, JSONObject params) {
        BDConvert.INSTANCE.onEvent("onEventV3", event + " " + params);
    }
}
