package com.qualelio.login;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;
import com.qualelio.wechatsdk.WechatSdk;

/**
 * 微信登录。结果由 hua/wxapi/WXEntryActivity 接收，拿到code后调用 gotoAuthorization。
 */
public class WechatLoginMgr extends ThirdLoginMgr {

    /**
     * type names this login channel for ThirdLoginMgr.
     */
    public WechatLoginMgr() {
        type = "wechat_app";
    }

    @Override
    protected void thirdLoginHandler(Activity activity, String appId) {
        // A null or empty app id fails the login before the WeChat SDK is touched.
        if (TextUtils.isEmpty(appId)) {
            QualelioSDKLogin.loginResult.onFail(
                    new Error(Error.Code.APPID_REQUIRED, null, "请正确设置wechat appid"));
            return;
        }
        WechatSdk wxSdk = WechatSdk.getInstance();
        wxSdk.initSdk(activity.getApplicationContext(), appId);
        LogUtil.d("wechat rdy to open: " + appId);
        wxSdk.wechatLogin(activity);
    }
}
