/*
 * Base of the pay channels. processOrderRequest records the order as the last one started and
 * hands it to the subclass's payHandler. Each channel reports back through the static noticeBack
 * methods, which log and forward to QualelioSDKPay.payResult when one is set. All channels share
 * the last-order fields, so starting any order overwrites them.
 */
package com.qualelio.pay;

import android.app.Activity;

import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;

/**
 * 第三方支付。PayDialog 拿到订单后交给对应的子类，支付结果经 noticeBack* 回到 QualelioSDKPay.payResult。
 */
public abstract class ThirdPayMgr {
    protected static final String TAG = "QUALELIO-PAY";

    /**
     * Static, so a callback that arrives without the order (the WeChat pay result) can report the
     * order that was started last.
     */
    private static String lastTransaction;
    private static String lastOrderId;

    /**
     * Sent as uid by MbPayMgr; stays 0 until setUserid is called.
     */
    protected int userid;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void processOrderRequest(Activity activity, String thirdAppId, String orderInfo, String transactionId, String gameOrderId, String uuid) {
        LogUtil.d(TAG, "process order: " + transactionId + ", game order: " + gameOrderId + ", uuid: " + uuid);
        // Recorded before payHandler runs, so even a channel that fails at once leaves this order
        // as the last one.
        lastTransaction = transactionId;
        lastOrderId = gameOrderId;
        payHandler(activity, thirdAppId, orderInfo, transactionId, gameOrderId, uuid);
    }

    protected abstract void payHandler(Activity activity, String thirdAppId, String orderInfo, String transactionId, String gameOrderId, String uuid);

    public static String getLastTransaction() {
        return lastTransaction;
    }

    public static String getLastOrderId() {
        return lastOrderId;
    }

    public static void noticeBackSucc(String transactionId, String gameOrderId) {
        LogUtil.d(TAG, "pay success: " + transactionId + ", " + gameOrderId);
        // Only success sends pay statistics; cancel and failure just log before forwarding.
        LogUtil.sendPayAbsStatistics(transactionId);
        if (QualelioSDKPay.payResult != null) {
            QualelioSDKPay.payResult.onSuccess(transactionId, gameOrderId);
        }
    }

    public static void noticeBackCancel() {
        LogUtil.d(TAG, "pay cancel");
        if (QualelioSDKPay.payResult != null) {
            QualelioSDKPay.payResult.onCancel();
        }
    }

    public static void noticeBackFail(Error error) {
        LogUtil.d(TAG, "pay fail: " + error.errorCode + ", " + error.message);
        if (QualelioSDKPay.payResult != null) {
            QualelioSDKPay.payResult.onFail(error);
        }
    }
}
