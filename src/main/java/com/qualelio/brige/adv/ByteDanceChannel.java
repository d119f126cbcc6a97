/*
 * Reports attribution events to the ByteDance conversion SDK. initial configures and starts the
 * SDK with automatic launch events, logging, play sessions and OAID, and sends its success and
 * failure callbacks to Logcat. submitExtraData then turns each AdvData into one SDK report.
 * Registration and purchase get their own calls, built from fields of the JSON in params. Login
 * and any other type are sent as a generic custom event that carries the whole JSON object.
 */
package com.qualelio.brige.adv;

import android.app.Activity;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteDanceChannel implements IAdvChannel{
    private final String TAG = "Qualelio_BdAdv";
    /**
     * The host activity kept from initial; it supplies the context passed to the SDK.
     */
    private Activity _gameAct;

    @Override
    public void initial(Activity act) {
        _gameAct = act;
        final BDConvertConfig config = new BDConvertConfig();
        config.setAutoSendLaunchEvent(true);
        config.setEnableLog(true);
        config.setPlaySessionEnable(true);
        config.setEnableOAID(true);
        // These callbacks only log; nothing is retried or passed back to the caller.
        config.setLifecycleCallback(new BDConvertLifecycleCallback() {
            @Override
            public void onOtherError(int code, Throwable t) {
                Log.e(TAG, "onOtherError: " + code, t);
            }

            @Override
            public void onEventSendFailure(String event, int code, String errorMsg, Throwable t) {
                Log.e(TAG, "onEventSendFailure: " + event + "-" + code + " " + errorMsg, t);
            }

            @Override
            public void onInitFailure(int code, Throwable t) {
                Log.e(TAG, "onInitFailure: " + code, t);
            }

            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onEventSendSuccess(String event, String msg) {
                Log.d(TAG, "onEventSendSuccess: " + event + "-" + msg);
            }
        });
        BDConvert.INSTANCE.init(_gameAct.getBaseContext(), config, _gameAct);
        Log.d(TAG, "start init bd adv channel.");
    }

    @Override
    public void submitExtraData(AdvData data) {
        // data must not be null.
        switch (data.dataType){
            case AdvCode.CODE_LOGIN:
                //自定义事件
                customEvent(data.params);
                break;
            case AdvCode.CODE_PAY:
                try {
                    // Every key read below must be present with a usable type; otherwise a
                    // JSONException is printed and no purchase is reported. For example,
                    // productType "gem", productName "Gems", productId "g1", payChannel "wx",
                    // productNum 2, money 6 and success true become onEventPurchase("gem", "Gems",
                    // "g1", 2, "wx", "¥", true, 6), with the count before the channel and the
                    // amount last.
                    JSONObject payData = new JSONObject(data.params);
                    String productType = payData.getString("productType");
                    String productName = payData.getString("productName");
                    String productId = payData.getString("productId");
                    String payChannel = payData.getString("payChannel");
                    int productNum = payData.getInt("productNum");
                    int money = payData.getInt("money");
                    boolean isSuccess = payData.getBoolean("success");
                    ConvertReportHelper.onEventPurchase(
                            productType,//商品类别
                            productName,//商品名称
                            productId,//商品ID
                            productNum,//购买数量
                            payChannel,//支付渠道
                            "¥",//货币类型
                            isSuccess,//是否支付成功
                            money//购买金额
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case AdvCode.CODE_REG:
                try {
                    JSONObject regData = new JSONObject(data.params);
                    // Needs a "method" string and a "success" boolean; if either is missing,
                    // nothing is reported.
                    ConvertReportHelper.onEventRegister(regData.getString("method"), regData.getBoolean("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Codes not listed in AdvCode take the same custom-event path as login.
                customEvent(data.params);
                break;
        }
    }

    /**
     * Sends the whole params object under the event name "custom_event"; if params is not valid
     * JSON, the error is printed and the event is skipped.
     */
    private void customEvent(String params) {
        try {
            ConvertReportHelper.onEventV3("custom_event", new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

    }
}
