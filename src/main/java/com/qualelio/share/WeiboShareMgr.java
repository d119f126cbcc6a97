/*
 * Shares text, an image, a link and, for video packs, a video URL through WeiboSdk. The
 * constructor stores only the pack and activity. initSdk must run before share(), because it is
 * where appId is read; the popup calls them in that order. onShareListener turns the SDK's result
 * intent into a shareResult callback.
 */
package com.qualelio.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qualelio.login.QualelioSDKLogin;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.IQualelioThirdListener;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;
import com.qualelio.weibosdk.WeiboSdk;

public class WeiboShareMgr extends ThirdShareMgr {

    public WeiboShareMgr(Activity activity, SharePack sharePack) {
        super(sharePack, activity);
    }

    public void initSdk() {
        appId = QualelioSDK.getInstance().getWeiboAppId();

        if (hasAppId()) {
            WeiboSdk.getInstance().initSdk(gameActivity, appId, QualelioSDKLogin.loginHost);
            LogUtil.d("weibo-sdk", "registerApp success");
        }
    }

    @Override
    public void share() {
        if (TextUtils.isEmpty(appId)) return;
        // Replaces the static listener that every other manager shares.
        listener = new IQualelioThirdListener("wbshare");

        // 3: video
        if (sharePack.getType() == 3) {
            // The video URL is set on the SDK singleton only for video packs; other types leave
            // any earlier value in place.
            WeiboSdk.getInstance().videoUrl = sharePack.getVideoUrl();
        }

        // The SDK is initialised again with the same id and host before each share.
        WeiboSdk.getInstance().initSdk(gameActivity, appId, QualelioSDKLogin.loginHost);
        WeiboSdk.getInstance().share(sharePack.getText(), getShareImg(),
                sharePack.getPrimaryUrl(), sharePack.getTitle(), sharePack.getDescription());
    }

    /**
     * Static entry point for the result intent. The request and result codes are only logged;
     * WeiboSdk parses the data intent.
     */
    public static void onShareListener(int requestCode, int resultCode, Intent data) {
        LogUtil.d("QUALELIO-WEIBO", "share result: " + requestCode + "," + resultCode);
        WeiboSdk.getInstance().weiboShareCB(data, new WeiboSdk.WbShareListener() {

            @Override
            public void onComplete() {
                QualelioSDKShare.shareResult.onSuccess();
            }

            @Override
            public void onError(String errMsg) {
                QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRDAPP_ERROR, null, errMsg));
            }

            @Override
            public void onCancel() {
                QualelioSDKShare.shareResult.onCancel();
            }
        });
    }
}
