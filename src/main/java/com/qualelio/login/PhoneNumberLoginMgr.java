/*
 * Runs one-tap phone number login through the shared PhoneNumberSdk and falls back to the main
 * login page. thirdLoginHandler ignores its app id and calls preLogin, which initialises the SDK,
 * starts fetching the number and registers the login listener. A failed fetch, or the user
 * choosing another way, opens the main login page with the stored scope and layout. A returned
 * token goes to gotoAuthorization, while a login error only shows a toast.
 */
package com.qualelio.login;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.numbersdk.PhoneNumberSdk;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.util.NoticeUtil;

public class PhoneNumberLoginMgr extends ThirdLoginMgr {
    private static final PhoneNumberSdk pn = PhoneNumberSdk.getInstance();

    public PhoneNumberLoginMgr() {
        type = "number_android";
    }

    /**
     * Reads its app id from QualelioSDK instead of a parameter and reports APPID_REQUIRED when it
     * is empty or null, without initialising the instance.
     */
    protected void initPnInstance(Activity activity) {
        String appId = QualelioSDK.getInstance().getNumberAppId();
        if (TextUtils.equals("", appId) || TextUtils.equals(null, appId)) {
            QualelioSDKLogin.loginResult.onFail(
                    new Error(Error.Code.APPID_REQUIRED, null, "请正确设置号码认证SDK的appid"));
            return;
        }
        pn.initPnInstance(activity, appId);
    }

    @Override
    protected void thirdLoginHandler(Activity activity, String appId) {
        this.preLogin(activity);
    }

    public void preLogin(final Activity activity) {
        pn.initSdk(activity);
        // Only onFail is handled here; a failed number fetch sends the user straight to the main
        // login page.
        pn.preLogin(new PhoneNumberSdk.PhoneNumberPreLoginHandler() {
            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtil.d("本机号码一键登录预取号失败："+errCode+","+errMsg);
                QualelioSDKLogin.getInstance().showMainLoginPage(activity, PhoneNumberLoginMgr.userScope, QualelioSDKLogin.layoutType);
            }
        });

        pn.setPnListener(new PhoneNumberSdk.PhoneNumberListener() {
            @Override
            public void onLoginByToken(String code) {
                PhoneNumberLoginMgr.gotoAuthorization(code);
            }

            @Override
            public void onFail(String errMsg) {
                LogUtil.d("本机号码一键登录获取手机号并登录出错:"+errMsg);
                // A login error is not reported to loginResult; the toast asks the user to pick
                // another way, and the login stays open.
                NoticeUtil.createToast(errMsg + ", 请选择其他方式登录...", activity);
            }

            @Override
            public void onLoginByOtherWay() {
                QualelioSDKLogin.getInstance().showMainLoginPage(activity, PhoneNumberLoginMgr.userScope, QualelioSDKLogin.layoutType);
            }
        });
    }
}
