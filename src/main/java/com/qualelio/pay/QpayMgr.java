/*
 * Checks the app id and the parameter string, parses the server's signed QQ wallet JSON into a
 * QpayParams, and starts the payment through the QpaySdk singleton. QpaySdk's success, fail and
 * cancel outcomes map one-to-one onto ThirdPayMgr's notices. A missing QQ app is reported as
 * THIRD_APP_NONINSTALL.
 */
package com.qualelio.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.qpay.QpayParams;
import com.qualelio.qpay.QpaySdk;
import com.qualelio.taomeesdk.Error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ钱包支付。data 是服务器签好的支付参数(JSON)。
 */
public class QpayMgr extends ThirdPayMgr {

    @Override
    protected void payHandler(Activity activity, String thirdAppId, String orderInfo, final String transactionId, final String gameOrderId, String uuid) {
        // Both checks fail the order before any SDK state changes. An order with neither value
        // reports APPID_REQUIRED.
        if (TextUtils.isEmpty(thirdAppId)) {
            noticeBackFail(new Error(Error.Code.APPID_REQUIRED, null, "请正确设置qq appid"));
            return;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            noticeBackFail(new Error(Error.Code.QPAY_FAILED, null, "QQ钱包支付参数为空"));
            return;
        }

        QpayParams params = new QpayParams();
        try {
            // A missing required key, or a timeStamp that cannot be read as a long, throws into
            // the parse-error branch, so no partial parameters reach QQ. sigType, pubAcc and
            // pubAccHint fall back to their defaults.
            JSONObject json = new JSONObject(orderInfo);
            params.tokenId = json.getString("tokenId");
            params.nonce = json.getString("nonce");
            params.timeStamp = json.getLong("timeStamp");
            params.bargainorId = json.getString("bargainorId");
            params.sig = json.getString("sig");
            params.sigType = json.optString("sigType", "HMAC-SHA1");
            params.pubAcc = json.optString("pubAcc", "");
            params.pubAccHint = json.optString("pubAccHint", "");
        } catch (JSONException e) {
            noticeBackFail(new Error(Error.Code.JSON_PARSE_ERROR, null, "QQ钱包支付参数解析错误"));
            return;
        }
        // The transaction id is unique per order, so it serves as the request's serial number.
        params.serialNumber = transactionId;

        QpaySdk qpaySdk = QpaySdk.getInstance();
        // initSdk must come before qpay, which reads the static API object and app id that initSdk
        // sets. The listener is replaced on every order, so only the latest order receives QQ's
        // answer.
        qpaySdk.initSdk(activity.getApplicationContext(), thirdAppId);
        qpaySdk.setQpayListener(new QpaySdk.QpayListener() {
            @Override
            public void onSuccess() {
                noticeBackSucc(transactionId, gameOrderId);
            }

            @Override
            public void onFail(String msg) {
                noticeBackFail(new Error(Error.Code.QPAY_FAILED, null, msg));
            }

            @Override
            public void onCancel() {
                noticeBackCancel();
            }

            @Override
            public void onNonInstalled() {
                noticeBackFail(new Error(Error.Code.THIRD_APP_NONINSTALL, null, "请先安装QQ"));
            }
        });
        qpaySdk.qpay(activity, params);
    }
}
