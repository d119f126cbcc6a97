/*
 * Opens the personal-center web page in a large dialog, passing the app ID and the current token.
 * When no token is found in memory or cache, it starts the login flow instead and returns. A null
 * Activity is reported as INIT_FAILED through the login module's result callback.
 */
package com.qualelio.taomeesdk;

import android.app.Activity;

import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.util.LogUtil;
import com.qualelio.util.UuidUtil;
import com.qualelio.util.WebviewDialog;

/**
 * 个人中心
 *
 * 里面的一些参数均已经由 SDK 自行处理，不需要其他平台或渠道再处理
 */
public class QualelioSDKPersonal {
    /**
     * Static hook that the game sets; it is shared by every caller in the process.
     */
    public static ISwitchAccount iSwitchAccount;

    public QualelioSDKPersonal() {

    }


    public static void open(Activity gameActivity){
        if (gameActivity == null) {
            QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.INIT_FAILED, null, "======初始化失败: 缺少gameActivity======"));
        } else {
            //如果目前没有token，弹出登录框
            if (QualelioSDK.getInstance().getUserToken() == null) {
                LogUtil.d("QUALELIO_PERSONAL","======打开个人中心时发现token为空，弹出登录框======");
                QualelioSDKLogin.getInstance().tmLogin(gameActivity);
                return;
            }

            // duid gets a new random value on every open, so no two URLs repeat; the token is read
            // again below and appended unencoded.
            String url = QualelioSDK.loginHost + "?r=Me/index&duid=" + UuidUtil.getRandomUuid();
            url += "&appid=" + QualelioSDK.getInstance().getAppId();
            url += "&token=" + QualelioSDK.getInstance().getUserToken().token;

            PersonalDialog dialog = new PersonalDialog(gameActivity, WebviewDialog.DIALOG_SIZE_LARGE);
            dialog.loadPage(url);
            dialog.show();
        }
    }

    public interface ISwitchAccount {
        void onSwitchAccount();
    }
}
