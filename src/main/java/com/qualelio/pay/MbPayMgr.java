/*
 * Posts the order to the pay server's pay/mbpay route and turns the JSON reply into ThirdPayMgr's
 * notices. A transport error, a parse error or a non-zero result becomes noticeBackFail, and
 * result 0 becomes noticeBackSucc. This channel has no cancel path, so noticeBackCancel is never
 * reached from here.
 */
package com.qualelio.pay;

import android.app.Activity;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.util.UrlRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 米币支付。由支付服务器从用户的米币余额中扣款，不经过第三方应用。
 */
public class MbPayMgr extends ThirdPayMgr {
    /**
     * Non-zero "result" values the pay server answers with; any other non-zero value is a plain
     * failure.
     */
    public static final int RESULT_INSUFFICIENT = 1;
    public static final int RESULT_ORDER_NOT_FOUND = 2;

    @Override
    protected void payHandler(Activity activity, String thirdAppId, String orderInfo, final String transactionId, final String gameOrderId, String uuid) {
        // runOnUiThread receives either an exception or the parsed reply. A JSONException means
        // the body was not valid JSON; any other exception is reported as a network error carrying
        // its message.
        UrlRequestUtil requestUtil = new UrlRequestUtil() {
            @Override
            public void runOnUiThread(JSONObject json, Exception e) {
                if (e != null) {
                    if (e instanceof JSONException) {
                        noticeBackFail(new Error(Error.Code.JSON_PARSE_ERROR, null, "米币支付返回解析错误"));
                    } else {
                        noticeBackFail(new Error(Error.Code.NET_ERROR, null, e.getMessage()));
                    }
                    return;
                }
                handleResult(json, transactionId, gameOrderId);
            }
        };

        // The r field selects the server route, and data carries the order string as received.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "pay/mbpay");
        params.put("transactionId", transactionId);
        params.put("gameOrderId", gameOrderId);
        params.put("uuid", uuid);
        // userid comes from ThirdPayMgr.setUserid and stays 0 if that was never called.
        params.put("uid", String.valueOf(userid));
        params.put("appid", QualelioSDK.getInstance().getAppId());
        params.put("data", orderInfo);

        LogUtil.d(TAG, "======米币支付: " + transactionId + "======");
        requestUtil.postAsyncRequest(QualelioSDKPay.payServerHost, params);
    }

    private void handleResult(JSONObject json, String transactionId, String gameOrderId) {
        // A reply without a numeric result defaults to -1 and falls to MB_PAY_FAILED. For example,
        // {"result":1} maps to MB_PAY_INSUFFICIENT with the server's err_desc, or the fixed text
        // when err_desc is absent.
        int result = json.optInt("result", -1);
        if (result == 0) {
            noticeBackSucc(transactionId, gameOrderId);
            return;
        }
        String errDesc = json.optString("err_desc", "米币支付失败");
        Error.Code code;
        switch (result) {
            case RESULT_INSUFFICIENT:
                code = Error.Code.MB_PAY_INSUFFICIENT;
                break;
            case RESULT_ORDER_NOT_FOUND:
                code = Error.Code.ORDER_NOT_FOUND;
                break;
            default:
                code = Error.Code.MB_PAY_FAILED;
                break;
        }
        // The whole server reply is attached to the Error along with the mapped code.
        noticeBackFail(new Error(code, json, errDesc));
    }
}
