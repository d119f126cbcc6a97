/*
 * Entry point for starting a payment. It is a singleton holding the dialog size and the static
 * result callback that `PayDialog` also reports through. `setPayCallback` must be called before
 * `openPayOrder`, because every validation failure is reported through that callback.
 * `openPayOrder` checks the order, builds the signed payment URL and opens a `PayDialog` on it.
 */
package com.qualelio.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.util.SignMakerUtil;
import com.qualelio.util.UuidUtil;
import com.qualelio.util.WebviewDialog;

public class QualelioSDKPay {
    /**
     * Starts at the larger preset and is read back by `openPayOrder` when it creates each dialog.
     */
    private int dialogSize = WebviewDialog.DIALOG_SIZE_BIGGER;
    private final String TAG = "QUALELIO-PAY";

    private static final QualelioSDKPay instance = new QualelioSDKPay();
    /**
     * Static and shared: the latest `setPayCallback` replaces it for all dialogs, including one
     * that is already open.
     */
    public static PayResult payResult;
    public static String payServerHost = "https://pay-server.example/v3/";

    private QualelioSDKPay() {

    }

    public int getDialogSize() {
        return dialogSize;
    }

    public void setDialogSize(int dialogSize) {
        this.dialogSize = dialogSize;
    }

    public static QualelioSDKPay getInstance() {
        return instance;
    }

    public void setPayCallback(PayResult callback) {
        payResult = callback;
    }

    /**
     * Checks run in order: a null order, then the app id, then `uid`. The first failure reports
     * once and returns without opening anything.
     */
    public void openPayOrder(final Activity activity, PayOrder orderInfo, String sign) {
        LogUtil.d(TAG, "======ENTER OPEN PAY ORDER FUNCTION======");
        if (orderInfo == null) {
            LogUtil.d(TAG, "======ORDERINFO IS NULL======");
            payResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "订单信息有误"));
            return ;
        }
        final String appId = QualelioSDK.getInstance().getAppId();
        if (TextUtils.equals(appId, "")) {
            LogUtil.d(TAG, "======APPID IS NULL======");
            payResult.onFail(new Error(Error.Code.APPID_REQUIRED));
            return;
        }
        // Mutates the caller's order before signing, so the signed query always carries the SDK
        // app id.
        orderInfo.setAppid(appId);
        final int userid = orderInfo.uid;
        if (userid <= 0) {
            LogUtil.d(TAG, "======USERID IS NULL======");
            payResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR));
            return;
        }

        LogUtil.d(TAG, "======START TO MAKE PAY URL======");
        String queryString = SignMakerUtil.buildSignUri(orderInfo);
        // `gameId` and `sign` are appended after the signed query. A `gameId` of 0 is omitted, so
        // the query ends in "...&sign=S" rather than "...&gameId=0&sign=S".
        if (orderInfo.gameId != 0) {
            queryString += "&gameId=" + orderInfo.gameId;
        }
        queryString += "&sign=" + sign;
        // The final URL is the host, then "?r=pay/index&", the query, and a fresh `state` value
        // from `UuidUtil` on every call.
        String urlString = payServerHost + "?r=pay/index&" + queryString + "&state=" + UuidUtil.uuid();
        LogUtil.d(TAG, "======RDY TO OPEN ORDER DLG======" + urlString);
        PayDialog payDialog = new PayDialog(activity,QualelioSDKPay.getInstance().getDialogSize(), orderInfo.uid);
        payDialog.loadPage(urlString);
        payDialog.show();
    }
}
