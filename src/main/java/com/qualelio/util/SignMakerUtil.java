package com.qualelio.util;

import android.net.Uri;
import android.text.TextUtils;

import com.qualelio.pay.PayOrder;

import java.util.Map;
import java.util.TreeMap;

/**
 * 生成支付页面的订单参数串
 */
public class SignMakerUtil {

    /**
     * Builds the order's fields as key=value pairs joined by &, keys in alphabetical order and
     * values URL-encoded, e.g. "appid=a1&gameOrderId=o1&price=600&productId=p1&uid=7". Empty
     * fields are left out. gameId is added by the caller, and the game's sign goes alongside; the
     * merchant key and the pay sign are never put in the URL.
     */
    public static String buildSignUri(PayOrder order) {
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("gameOrderId", order.getGameOrderId());
        fields.put("productId", order.getProductId());
        fields.put("productName", order.getProductName());
        fields.put("uid", String.valueOf(order.getUid()));
        fields.put("price", String.valueOf(order.getPrice()));
        fields.put("additionalDetail", order.getAdditionalDetail());
        fields.put("roleId", order.getRoleId());
        fields.put("serverId", order.getServerId());
        fields.put("openid", order.getOpenid());
        fields.put("merchantId", order.getMerchantId());
        fields.put("appid", order.getAppid());

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
