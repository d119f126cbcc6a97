/*
 * Shares an image or video through the Xiaohongshu SDK, using the type and text from a SharePack.
 * The constructor reads the app id and installs a listener that turns the SDK's complete, error
 * and cancel events into calls on the shared share result. share() then picks the image or video
 * call by pack type.
 */
package com.qualelio.share;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.xiaohongshu.XhsSdk;

public class XiaohongshuShareMgr extends ThirdShareMgr {

    public XiaohongshuShareMgr(Activity activity, SharePack sharePack) {
        super(sharePack, activity);
        appId = QualelioSDK.getInstance().getXhsAppId();
        // Init and the share listener run only when an app id is configured. Results from the
        // Xiaohongshu SDK go to the shared QualelioSDKShare.shareResult.
        if (hasAppId()) {
            XhsSdk.getInstance().initSdk(gameActivity, appId, authorities);
            XhsSdk.getInstance().setShareListener(new XhsSdk.ShareListener() {
                @Override
                public void onComplete(String message) {
                    QualelioSDKShare.shareResult.onSuccess();
                }

                @Override
                public void onError(String message) {
                    // The SDK's message becomes the error text, and no JSON origin is attached.
                    QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRD_SHARE_FAILED, null, message));
                }

                @Override
                public void onCancel() {
                    QualelioSDKShare.shareResult.onCancel();
                }
            });
        }
    }

    @Override
    public void share() {
        // A null or empty app id returns without sharing and without calling any share result.
        if (TextUtils.isEmpty(appId)) return;
        int shareType = sharePack.getType();
        String desc = sharePack.getText();
        // 2: image, 3: video
        switch (shareType) {
            // Any type other than 2 or 3 leaves the switch without sharing and without reporting a
            // result.
            case 2:
                String imgUrl = getImgUrl();
                XhsSdk.getInstance().shareImg(gameActivity, imgUrl, desc);
                break;
            case 3:
                String videoUrl = getVideoUrl();
                XhsSdk.getInstance().shareVideo(gameActivity, videoUrl, desc);
                break;
        }
    }
}
