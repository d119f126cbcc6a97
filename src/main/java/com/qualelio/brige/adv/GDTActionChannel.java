/*
 * Reports attribution events to the GDT user-action SDK. initial initializes and starts the SDK
 * and logs a START_APP action, and onResume logs START_APP again each time the host forwards a
 * resume. submitExtraData handles registration, login and purchase, each parsed from the JSON in
 * params.
 */
package com.qualelio.brige.adv;

import android.app.Activity;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTActionChannel implements IAdvChannel{
    private final String TAG = "Qualelio_GDTAdv";

    @Override
    public void initial(Activity act) {
        GDTAction.init(act, "YOUR_GDT_USER_ACTION_SET_ID", "YOUR_GDT_APP_SECRET_KEY");
        GDTAction.start();
        //启动事件
        GDTAction.logAction("START_APP");
        Log.d(TAG, "start init gdt adv channel.");
    }

    @Override
    public void submitExtraData(AdvData data) {
        // There is no default branch, so any type code other than the three below is dropped
        // without a report.
        switch (data.dataType){
            case AdvCode.CODE_PAY:
                doPay(data.params);
                break;
            case AdvCode.CODE_REG:
                doReg(data.params);
                break;
            case AdvCode.CODE_LOGIN:
                doLogin(data.params);
                break;
        }
    }

    @Override
    public void onResume() {
        // Logs the same action as initial, so each forwarded resume counts as another start.
        GDTAction.logAction("START_APP");
    }

    /**
     * Registration and login read the same shape, a "method" string and a "success" boolean; a
     * missing key prints the exception and reports nothing.
     */
    private void doReg(String params){
        try {
            JSONObject regData = new JSONObject(params);
            String method = regData.getString("method");
            boolean isSuccess = regData.getBoolean("success");
            ActionUtils.onRegister(method, isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doLogin(String params){
        try {
            JSONObject loginData = new JSONObject(params);
            String method = loginData.getString("method");
            boolean isSuccess = loginData.getBoolean("success");
            ActionUtils.onLogin(method, isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields as the ByteDance purchase, but the currency is "CNY" and money comes
     * before the success flag; for example, productNum 2 and money 6 become onPurchase(..., 2,
     * "wx", "CNY", 6, true).
     */
    private void doPay(String params){
        try {
            JSONObject payData = new JSONObject(params);
            String productType = payData.getString("productType");
            String productName = payData.getString("productName");
            String productId = payData.getString("productId");
            String payChannel = payData.getString("payChannel");
            int productNum = payData.getInt("productNum");
            int money = payData.getInt("money");
            boolean isSuccess = payData.getBoolean("success");
            ActionUtils.onPurchase(
                    productType, //商品类别
                    productName, //商品名称
                    productId, //商品ID
                    productNum, //购买数量
                    payChannel, //支付渠道
                    "CNY", //货币类型
                    money, //购买金额
                    isSuccess //是否支付成功
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
