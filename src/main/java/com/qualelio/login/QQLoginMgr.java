/*
 * Runs a QQ login for the game. thirdLoginHandler checks the app id, sets up the shared QQSdk with
 * it, installs a listener and then starts the login. The listener turns each QQ outcome into a
 * call on QualelioSDKLogin.loginResult, except success, which hands the access token on to
 * gotoAuthorization.
 */
package com.qualelio.login;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.qqsdk.QQSdk;
import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;

/**
 * QQ登录。QQ的结果经游戏 Activity 的 onActivityResult 交给 QQSdk，拿到 access token 后调用 gotoAuthorization。
 */
public class QQLoginMgr extends ThirdLoginMgr {

    public QQLoginMgr() {
        type = "qq_app";
    }

    @Override
    protected void thirdLoginHandler(Activity activity, String appId) {
        // A null or empty app id fails the login before the QQ SDK is touched.
        if (TextUtils.isEmpty(appId)) {
            QualelioSDKLogin.loginResult.onFail(
                    new Error(Error.Code.APPID_REQUIRED, null, "请正确设置qq appid"));
            return;
        }
        QQSdk qqSdk = QQSdk.getInstance();
        qqSdk.initSdk(activity, appId);
        // The listener is installed on every login, before login starts, because QQShareMgr also
        // sets its own listener on the same QQSdk instance.
        qqSdk.setQQListener(new QQSdk.QQListener() {
            @Override
            public void onLoginSuccess(String accessToken) {
                ThirdLoginMgr.gotoAuthorization(accessToken);
            }

            @Override
            public void onFail(String msg) {
                QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.THIRDAPP_ERROR, null, msg));
            }

            @Override
            public void onCancel() {
                QualelioSDKLogin.loginResult.onCancel();
            }

            @Override
            public void onNonInstalled() {
                // A missing QQ app is reported as a failure with THIRD_APP_NONINSTALL, not as a
                // cancel.
                QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.THIRD_APP_NONINSTALL, null, "请先安装QQ"));
            }
        });
        LogUtil.d("qq rdy to open: " + appId);
        qqSdk.login(activity);
    }
}
