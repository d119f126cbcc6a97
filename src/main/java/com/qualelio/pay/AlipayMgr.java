package com.qualelio.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付。orderInfo 是服务器签好的订单串(从 app_id 起，已编码)。
 */
public class AlipayMgr extends ThirdPayMgr {

    @Override
    protected void payHandler(final Activity activity, String thirdAppId, final String orderInfo, final String transactionId, final String gameOrderId, String uuid) {
        if (TextUtils.isEmpty(orderInfo)) {
            noticeBackFail(new Error(Error.Code.ALIPAY_FAILED, null, "支付宝订单信息为空"));
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        // payV2 blocks until the payment ends, so Alipay requires it off the main thread; the
        // result goes back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result, transactionId, gameOrderId);
                    }
                });
            }
        }).start();
    }

    /**
     * resultStatus 9000 is paid and 6001 is cancelled by the user; anything else is a failure.
     */
    private void handleResult(Map<String, String> result, String transactionId, String gameOrderId) {
        String resultStatus = result.get("resultStatus");
        String memo = result.get("memo");
        LogUtil.d(TAG, "alipay result: " + resultStatus + ", " + memo);
        if (TextUtils.equals(resultStatus, "9000")) {
            noticeBackSucc(transactionId, gameOrderId);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            noticeBackCancel();
        } else {
            noticeBackFail(new Error(Error.Code.ALIPAY_FAILED, new JSONObject(result), memo));
        }
    }
}
