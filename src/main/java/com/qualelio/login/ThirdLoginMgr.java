/*
 * Shared base for third-party logins. thirdLogin checks the appid, stores the scope and Activity
 * in static fields and calls the subclass handler, which later passes a platform code to
 * gotoAuthorization. That method builds an Authorization/third URL from the static type and scope
 * and opens it through QualelioSDKLogin.tmAuthorization on the main thread. Because this state is
 * static, the latest login or subclass constructor decides which type and scope are used.
 */
package com.qualelio.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.util.UuidUtil;

/**
 * 第三方登录接口
 */
public abstract class ThirdLoginMgr {
    protected static String type;
    protected static String loginUrl;
    protected static String userScope = "";
    protected static Activity originActivity;

    public void thirdLogin(Activity activity, String entry, String userScope, int layoutType) {
        if (TextUtils.isEmpty(QualelioSDK.getInstance().getAppId())) {
            QualelioSDKLogin.loginResult.onFail(new com.qualelio.taomeesdk.Error(com.qualelio.taomeesdk.Error.Code.APPID_REQUIRED));
            return;
        }

        // A null scope becomes empty, so the URL gets "scope=" instead of the concatenated text
        // "scope=null".
        if (userScope == null) {
            userScope = "";
        }

        // Stores the Activity and layout in QualelioSDKLogin, whose dialog gotoAuthorization later
        // opens.
        QualelioSDKLogin.getInstance().initial(activity, layoutType);
        ThirdLoginMgr.userScope = userScope;
        ThirdLoginMgr.originActivity = activity;
        this.thirdLoginHandler(activity, entry);
    }

    protected abstract void thirdLoginHandler(Activity activity, String entry);

    /**
     * Builds the authorization URL with a fresh duid and state. Unlike QualelioSDKLogin, it reads
     * QualelioSDK.loginHost at call time and does not encode tad.
     */
    public static void gotoAuthorization(String code) {
        LogUtil.d("QUALELIO-LOGIN", "登录类型type: " + type);

        String appId = QualelioSDK.getInstance().getAppId();
        String duid = UuidUtil.getRandomUuid();
        String state = UuidUtil.uuid();
        String authorizationUrl = QualelioSDK.loginHost + "?r=Authorization/third&type=" + type + "&third_token=" + code + "&appid=" + appId + "&scope=" + ThirdLoginMgr.userScope + "&duid=" + duid + "&state=" + state;
        // Kept in a static field that the posted Runnable reads when it runs, so two quick calls
        // both open the newer URL.
        ThirdLoginMgr.loginUrl = authorizationUrl + "&tad=" + QualelioSDKLogin.getInstance().tad;

        // 在这里打开自有的loginDialog
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the dialog is created on the main thread whichever thread
        // calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                QualelioSDKLogin.getInstance().tmAuthorization(ThirdLoginMgr.loginUrl);
            }
        });
    }
}
