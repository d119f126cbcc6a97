/*
 * Receives WeChat Pay callbacks and reports each outcome through ThirdPayMgr's static notice
 * methods. Setup matches the login callback activity: initialise WechatSdk with the WeChat app id,
 * then hand the intent to WechatSdk.iwxapi, which calls onResp. A pay response maps ERR_OK to
 * success, user cancel to cancel and any other code to a WECHAT_PAY_FAILED error. A response of
 * any other type is also reported as a failure, with its type in the message. The activity
 * finishes after every response.
 */
package com.qualelio.hua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualelio.pay.ThirdPayMgr;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.wechatsdk.WechatSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final WechatSdk wechatSdk = WechatSdk.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechatSdk.initSdk(getApplicationContext(), QualelioSDK.getInstance().getWxAppId());
        WechatSdk.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the activity is reused for a later callback.
        setIntent(intent);
        WechatSdk.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("QUALELIO-PAY-WECHAT","onReq:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("QUALELIO-PAY-WECHAT","Wechat pay onResp: "+baseResp.errStr);
        LogUtil.d("QUALELIO-PAY-WECHAT","Wechat pay onResp: 错误码" + baseResp.errCode);
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            // The success notice carries the last transaction and order id that ThirdPayMgr
            // holds.
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                ThirdPayMgr.getLastTransaction();
                ThirdPayMgr.noticeBackSucc(ThirdPayMgr.getLastTransaction(), ThirdPayMgr.getLastOrderId());
            }else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ThirdPayMgr.noticeBackCancel();
            }else {
                ThirdPayMgr.noticeBackFail(new Error(Error.Code.WECHAT_PAY_FAILED, null, baseResp.errStr));
            }
        }else{
            // The message carries the unexpected type number; for example, a type of 2 gives
            // "返回类型错误:[2]".
            ThirdPayMgr.noticeBackFail(new Error(Error.Code.WECHAT_PAY_FAILED, null,"返回类型错误:["+baseResp.getType()+"]"));
        }
        // Outside both branches, so the activity closes after success, cancel, failure and a wrong
        // type alike.
        finish();
    }
}
