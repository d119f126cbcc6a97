/*
 * Starts a TapTap login by checking the entry and initializing TaptapSdk with it and clientToken.
 * The TapTap code is passed to ThirdLoginMgr.gotoAuthorization, which opens the login dialog,
 * while failure and cancel go straight to the game callback.
 */
package com.qualelio.login;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.taptap.TaptapSdk;
import com.qualelio.util.LogUtil;

/**
 * taptap第三方开放入口登录
 */
public class TapTapLoginMgr extends ThirdLoginMgr{
    /**
     * Passed to TaptapSdk.initSdk, so it must be set before thirdLogin runs.
     */
    public String clientToken;

    public TapTapLoginMgr() {
        super();
        // type is static in ThirdLoginMgr, so creating this manager sets the type used by every
        // later gotoAuthorization.
        this.type = "taptap_app";
    }

    @Override
    protected void thirdLoginHandler(Activity activity, String entry) {
        // An empty or null entry fails with APPID_REQUIRED before TaptapSdk is touched.
        if (TextUtils.equals(entry, "") || entry == null) {
            QualelioSDKLogin.loginResult.onFail(new com.qualelio.taomeesdk.Error(com.qualelio.taomeesdk.Error.Code.APPID_REQUIRED, null, "请正确设置douyin appid"));
            return;
        }
        TaptapSdk taptap = TaptapSdk.getInstance();
        taptap.initSdk(activity, entry, this.clientToken);
        // The listener is set after initSdk and before login, so the result of this login reaches
        // it.
        taptap.setTaptapListener(new TaptapSdk.TaptapListener() {
            @Override
            public void onSuccess(String code) {
                ThirdLoginMgr.gotoAuthorization(code);
            }

            @Override
            public void onFail(String msg) {
                QualelioSDKLogin.loginResult.onFail(new com.qualelio.taomeesdk.Error(com.qualelio.taomeesdk.Error.Code.THIRDAPP_ERROR, null, msg));
            }

            @Override
            public void onCancel() {
                QualelioSDKLogin.loginResult.onCancel();
            }
        });

        LogUtil.d("TapTap rdy to open: " + entry);
        taptap.login(activity);
    }
}
