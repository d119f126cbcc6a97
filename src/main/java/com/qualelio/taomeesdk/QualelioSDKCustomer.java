/*
 * Opens the customer-service web page for the configured app ID in a large dialog over the given
 * Activity. A null Activity is instead reported as INIT_FAILED through the login module's shared
 * result callback.
 */
package com.qualelio.taomeesdk;

import android.app.Activity;

import com.qualelio.login.CustomerServiceDialog;
import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.util.WebviewDialog;

/**
 * 客服中心
 *
 * 里面的一些参数均已经由 SDK 自行处理，不需要其他平台或渠道再处理
 */
public class QualelioSDKCustomer {
    public QualelioSDKCustomer() {

    }

    public static void open(Activity gameActivity) {
        if (gameActivity == null) {
            QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.INIT_FAILED, null, "======初始化失败: 缺少gameActivity======"));
        } else {
            String url = QualelioSDK.loginHost + "?r=CustomerService/index";
            // The app ID is appended unencoded to the login host URL, so it should be set before
            // this is opened.
            url += "&appid=" + QualelioSDK.getInstance().getAppId();


            CustomerServiceDialog customerDialog = new CustomerServiceDialog(gameActivity, WebviewDialog.DIALOG_SIZE_LARGE);
            customerDialog.loadPage(url);
            customerDialog.show();
        }
    }

}
