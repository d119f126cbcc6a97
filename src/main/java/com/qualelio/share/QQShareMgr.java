package com.qualelio.share;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.qqsdk.QQSdk;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;

import java.io.File;

/**
 * Shares images to QQ friends or QZone through QQSdk. The result comes back to the game activity's
 * onActivityResult, which hands it to QQSdk.onActivityResult; the listener set here forwards it to
 * QualelioSDKShare.shareResult.
 */
public class QQShareMgr extends ThirdShareMgr {
    public static final int SHARE_TARGET_QZONE = 1;
    public static final int SHARE_TARGET_QQ = 2;

    private int target;

    public QQShareMgr(Activity activity, SharePack sharePack, int target) {
        super(sharePack, activity);

        appId = QualelioSDK.getInstance().getQQAppId();
        // Without an app id, hasAppId has already reported APPID_REQUIRED and share() does nothing.
        if (hasAppId()) {
            this.target = target;
            QQSdk.getInstance().initSdk(activity, appId);
            QQSdk.getInstance().setQQListener(new QQSdk.QQListener() {
                @Override
                public void onSuccess() {
                    QualelioSDKShare.shareResult.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRD_SHARE_FAILED, null, msg));
                }

                @Override
                public void onCancel() {
                    QualelioSDKShare.shareResult.onCancel();
                }

                @Override
                public void onNonInstalled() {
                    QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRD_APP_NONINSTALL));
                }
            });
        }
    }

    /**
     * Only images (type 2) are shared; other types are reported as invalid.
     */
    @Override
    public void share() {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (sharePack.getType() != 2) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "QQ分享只支持图片"));
            return;
        }
        String imgPath = getImgUrl();
        if (TextUtils.isEmpty(imgPath) || !new File(imgPath).exists()) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "请选择需要分享的图片"));
            return;
        }

        if (target == SHARE_TARGET_QZONE) {
            QQSdk.getInstance().shareImgToQzone(gameActivity, imgPath);
        } else {
            QQSdk.getInstance().shareImgToQQ(gameActivity, imgPath);
        }
    }
}
