/*
 * Builds WeChat app pay parameters from the server's signed JSON and starts the payment through
 * the WechatSdk singleton. This method reports only the failures it finds itself: a missing app
 * id, empty or unparsable parameters, and WeChat not being installed. Success and cancellation
 * arrive later through the WeChat pay entry activity.
 */
package com.qualelio.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.wechatsdk.WechatPayParams;
import com.qualelio.wechatsdk.WechatSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付。data 是服务器签好的支付参数(JSON)，结果由 hua/wxapi/WXPayEntryActivity 接收。
 */
public class WechatPayMgr extends ThirdPayMgr {

    @Override
    protected void payHandler(Activity activity, String thirdAppId, String orderInfo, String transactionId, String gameOrderId, String uuid) {
        // Checked in this order, so an order with neither value reports APPID_REQUIRED.
        if (TextUtils.isEmpty(thirdAppId)) {
            noticeBackFail(new Error(Error.Code.APPID_REQUIRED, null, "请正确设置wechat appid"));
            return;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            noticeBackFail(new Error(Error.Code.WECHAT_PAY_FAILED, null, "微信支付参数为空"));
            return;
        }

        // The keys are those of WeChat's app pay parameters, passed on exactly as the server
        // signed them.
        WechatPayParams params = new WechatPayParams();
        try {
            // If any of the five keys is missing, a JSONException goes to the parse-error branch
            // and no partial parameters reach WeChat.
            JSONObject json = new JSONObject(orderInfo);
            params.partnerId = json.getString("partnerid");
            params.prepayId = json.getString("prepayid");
            params.nonceStr = json.getString("noncestr");
            params.timeStamp = json.getString("timestamp");
            params.sign = json.getString("sign");
        } catch (JSONException e) {
            noticeBackFail(new Error(Error.Code.JSON_PARSE_ERROR, null, "微信支付参数解析错误"));
            return;
        }

        WechatSdk wxSdk = WechatSdk.getInstance();
        wxSdk.initSdk(activity.getApplicationContext(), thirdAppId);
        // This reads the static iwxapi that initSdk has just set, so it must come after initSdk.
        boolean installed = WechatSdk.iwxapi.isWXAppInstalled();
        // Without WeChat, wechatPay only shows its notice dialog, so the failure is reported here.
        wxSdk.wechatPay(activity, params);
        if (!installed) {
            noticeBackFail(new Error(Error.Code.THIRD_APP_NONINSTALL, null, "请先安装微信"));
        }
    }
}
