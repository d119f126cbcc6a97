/*
 * Receives the WeChat SDK's callbacks for login and share requests and forwards each result to the
 * SDK's static login or share listener. On creation or on a new intent it initialises the shared
 * WechatSdk with the configured WeChat app id and passes the intent to WechatSdk.iwxapi, which
 * calls back onReq or onResp on this activity. onResp sorts a response first by error code and
 * then by command type. A successful login hands the auth code to WechatLoginMgr on a background
 * thread. Every branch of onResp finishes the activity, except a success whose type is neither
 * auth nor send-message.
 */
package com.qualelio.hua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.login.WechatLoginMgr;
import com.qualelio.share.QualelioSDKShare;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.wechatsdk.WechatSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String LOG_TAG = "QUALELIO-LOGIN-WECHAT";
    /**
     * Static, so every instance of this activity shares one WechatSdk; onCreate calls initSdk
     * before WechatSdk.iwxapi handles the intent.
     */
    private static final WechatSdk wechatSdk = WechatSdk.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(LOG_TAG,"Wechat Login Comeback: " + QualelioSDK.getInstance().getWxAppId());
        wechatSdk.initSdk(getApplicationContext(), QualelioSDK.getInstance().getWxAppId());
        WechatSdk.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(LOG_TAG,"Wechat Login new intent");
        // setIntent keeps getIntent in step with the latest callback intent when the activity is
        // reused instead of recreated.
        setIntent(intent);
        WechatSdk.iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(LOG_TAG,"onReq:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d(LOG_TAG, "Wechat login baseResp.errStr: "+baseResp.errStr);
        LogUtil.d(LOG_TAG, "Wechat login baseResp.errCode: "+baseResp.errCode);
        switch (baseResp.errCode) {
            // Denied and cancelled share one path: an auth response goes to the login listener,
            // and any other type is treated as a share.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
                    QualelioSDKLogin.loginResult.onCancel();
                }else {
                    QualelioSDKShare.shareResult.onCancel();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    LogUtil.d(LOG_TAG, "Wechat login success");
                    // The code is exchanged on a new thread, off the UI thread, and finish runs
                    // without waiting for it.
                    new Thread(()->gotoAuthorization(code)).start();
                    finish();
                }
                // This check is separate from the auth check above, so a success of any other type
                // reaches break without a callback or finish.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    QualelioSDKShare.shareResult.onSuccess();
                    finish();
                }
                break;
            default:
                // A login or share WeChat could not complete (e.g. ERR_SENT_FAILED) is reported as
                // a failure.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.THIRDAPP_ERROR, null, baseResp.errStr));
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRD_SHARE_FAILED, null, baseResp.errStr));
                }
                finish();
                break;
        }
    }

    /**
     * Gives the thread's lambda a single call into the static WechatLoginMgr.gotoAuthorization.
     */
    private void gotoAuthorization(String code){
        WechatLoginMgr.gotoAuthorization(code);
    }
}
