/*
 * Shares the pack's title, text and images through TaptapSdk. The constructor stops after hasAppId
 * when no client id is set. Otherwise it initialises the SDK with the client id and token and maps
 * its callbacks to shareResult, reporting onNonInstalled as THIRD_APP_NONINSTALL.
 */
package com.qualelio.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.taptap.TaptapSdk;

import java.util.ArrayList;

/**
 * Shares to TapTap through TaptapSdk, forwarding its outcomes to QualelioSDKShare.shareResult.
 */
public class TaptapShareMgr extends ThirdShareMgr {

    public TaptapShareMgr(Activity activity, SharePack sharePack) {
        super(sharePack, activity);

        appId = QualelioSDK.getInstance().getTaptapClientId();
        if (!hasAppId()) {
            return;
        }
        TaptapSdk.getInstance().initSdk(activity,
                QualelioSDK.getInstance().getTaptapClientId(),
                QualelioSDK.getInstance().getTaptapClientToken());

        TaptapSdk.getInstance().setTaptapShareListener(new TaptapSdk.TaptapShareListener() {
            @Override
            public void onSuccess() {
                QualelioSDKShare.shareResult.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                // The SDK's failure text becomes the message of a THIRDAPP_ERROR.
                QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRDAPP_ERROR, null, msg));}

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

    public void setNonAppRedirectUrl(String redirectUrl) {
        // The URL is stored on the TaptapSdk singleton, so it applies to later shares from any
        // manager instance.
        TaptapSdk.getInstance().failUrl = redirectUrl;
    }


    @Override
    public void share() {
        // Shares without hashtag or group label.
        if (TextUtils.isEmpty(appId)) return;
        // The image list holds one content Uri built from the pack's thumbnail path.
        TaptapSdk.getInstance().share(gameActivity, sharePack.getTitle(), sharePack.getText(), getImgList(), null, null);
    }

    /**
     * Unlike share(), these overloads skip the app id check and call the SDK directly.
     */
    public void share(String hashtagId, String groupLabelId) {
        TaptapSdk.getInstance().share(gameActivity, sharePack.getTitle(), sharePack.getText(), getImgList(), hashtagId, groupLabelId);
    }

    /**
     * The caller supplies its own Uri list here in place of the thumbnail.
     */
    public void share(ArrayList<Uri> imageUrls, String hashtagId, String groupLabelId) {
        TaptapSdk.getInstance().share(gameActivity, sharePack.getTitle(), sharePack.getText(), imageUrls, hashtagId, groupLabelId);
    }

    /**
     * The result is always a one-element list; getImgUri resolves the thumbnail path through the
     * FileProvider.
     */
    private ArrayList<Uri> getImgList() {
        ArrayList<Uri> imageList = new ArrayList<>();
        Uri imgUri = getImgUri();
        imageList.add(imgUri);
        return imageList;
    }
}
