// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. It is a
// billing stand-in that takes no payment: an order always answers unpaid, "4000" (failed) when the
// order string is empty or the Alipay app (com.eg.android.AlipayGphone) is not installed, otherwise
// "6001" (cancelled, as if the user left the cashier). It never answers "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks until the pay ends, so it must not run on the main thread. The answer has the keys
     * "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("ALIPAY", "payV2 called on the main thread");
        }
        String resultStatus;
        String memo;
        if (TextUtils.isEmpty(orderInfo)) {
            resultStatus = "4000";
            memo = "订单信息为空";
        } else if (!isAlipayInstalled()) {
            resultStatus = "4000";
            memo = "未安装支付宝";
        } else {
            resultStatus = "6001";
            memo = "用户中途取消";
        }
        Log.d("ALIPAY", "payV2 answered " + resultStatus + ": " + memo);

        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }

    private boolean isAlipayInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
