/*
 * qpay checks that QQ is installed, copies QpayParams into a PayApi with the stored app id, and
 * sends it. QQ's reply is then mapped by retCode to the listener's success, cancel or fail. The
 * app id, API object and listener are all static, so every caller shares the latest values set.
 * The default QpayListener methods only log, so callers override the outcomes they need.
 */
package com.qualelio.qpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Process-wide singleton over the QQ wallet SDK. initSdk must run before qpay, because qpay uses
 * the static openApi.
 */
public class QpaySdk {

    private static final QpaySdk instance = new QpaySdk();

    /**
     * Set by initSdk and copied into every PayApi. A later initSdk with another id changes it for
     * all following payments.
     */
    private static String QQ_APP_ID;

    public static IOpenApi openApi;
    /**
     * Replaced by setQpayListener. qpay calls it directly, so a listener must be set before qpay.
     */
    public static QpayListener qpayListener;

    public static QpaySdk getInstance() {
        return instance;
    }

    private QpaySdk() {

    }

    /**
     * 初始化SDK
     */
    public void initSdk(Context context, String appId) {
        QQ_APP_ID = appId;
        openApi = OpenApiFactory.getInstance(context, appId);
    }

    public void setQpayListener(QpayListener listener) {
        qpayListener = listener;
    }

    /**
     * QQ钱包支付
     */
    public void qpay(Activity activity, QpayParams payParams) {
        // When QQ is missing, the user sees a dialog, the listener gets onNonInstalled, and no
        // request is sent.
        if (!openApi.isMobileQQInstalled()) {
            handleNotInstalled(activity);
            qpayListener.onNonInstalled();
            return;
        }
        PayApi api = new PayApi();
        // Uses the id from initSdk, so the server-side order must be made for the same app id.
        api.appId = QQ_APP_ID;
        api.serialNumber = payParams.serialNumber;
        api.tokenId = payParams.tokenId;
        api.pubAcc = payParams.pubAcc;
        api.pubAccHint = payParams.pubAccHint;
        api.nonce = payParams.nonce;
        api.timeStamp = payParams.timeStamp;
        api.bargainorId = payParams.bargainorId;
        api.sig = payParams.sig;
        api.sigType = payParams.sigType;

        // execApi returns whether the request could be handed to QQ; the payment's own outcome
        // arrives later in onOpenResponse.
        boolean sent = openApi.execApi(api, new IOpenApiListener() {
            @Override
            public void onOpenResponse(PayResponse response) {
                Log.d("QPAY-SDK", "pay response: " + response.retCode + ", " + response.retMsg);
                // RET_OK means paid and RET_CANCEL means cancelled. Every other code is passed on
                // as a failure carrying QQ's retMsg.
                if (response.retCode == PayResponse.RET_OK) {
                    qpayListener.onSuccess();
                } else if (response.retCode == PayResponse.RET_CANCEL) {
                    qpayListener.onCancel();
                } else {
                    qpayListener.onFail(response.retMsg);
                }
            }
        });
        // When execApi reports the request as not sent, the failure is reported here at once.
        if (!sent) {
            qpayListener.onFail("QQ钱包支付参数不完整或无法调起QQ");
        }
    }

    /**
     * 处理未安装
     */
    private void handleNotInstalled(Context context) {
        // The dialog is not cancelable, so the user closes it only with the button, which has no
        // handler and just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("QQ钱包唤起失败").setMessage("请先安装QQ！").setPositiveButton("确定", null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A class rather than an interface, so each default method logs under QPAY-SDK and a caller
     * overrides only the outcomes it uses.
     */
    public static class QpayListener {
        public void onSuccess() {
            Log.d("QPAY-SDK", "SUCCESS");
        }

        public void onFail(String msg) {
            Log.d("QPAY-SDK", "FAIL: " + msg);
        }

        public void onCancel() {
            Log.d("QPAY-SDK", "CANCEL");
        }

        public void onNonInstalled() {
            Log.d("QPAY-SDK", "QQ NOT INSTALLED");
        }
    }
}
