/*
 * Shares an image or video file through DouyinSdk. The constructor reads the app id from
 * QualelioSDK. Only when an id is set does it initialise the SDK and install a listener that maps
 * success, failure and cancel to QualelioSDKShare.shareResult. share() then turns the pack's local
 * file path into a content Uri and passes that string to the SDK.
 */
package com.qualelio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qualelio.douyin.DouyinSdk;
import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.util.LogUtil;

import java.io.File;

/**
 * Shares images and videos to Douyin through DouyinSdk; the SDK listener forwards every outcome to
 * QualelioSDKShare.shareResult.
 */
public class DouYinShareMgr extends ThirdShareMgr {
    public DouYinShareMgr(Activity activity, SharePack sharePack) {
        super(sharePack, activity);

        // hasAppId itself reports APPID_REQUIRED to shareResult, so a missing id gives one failure
        // callback here, and share() later returns with no callback at all.
        appId = QualelioSDK.getInstance().getDouyinAppId();
        if (hasAppId()) {
            DouyinSdk.getInstance().initSdk(appId, activity);
            DouyinSdk.getInstance().setDyListener(new DouyinSdk.DouYinListener() {
                @Override
                public void onSuccess() {
                    QualelioSDKShare.shareResult.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    // The SDK's failure text becomes the message of a THIRDAPP_ERROR.
                    QualelioSDKShare.shareResult.onFail(new Error(Error.Code.THIRDAPP_ERROR, null, msg));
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
        if (TextUtils.isEmpty(appId)) return;
        String sharePath;
        // 2: image, 3: video
        switch(sharePack.getType()) {
            case 2:
                sharePath = getFileContentUri(gameActivity, getImgUrl());
                DouyinSdk.getInstance().shareImg(gameActivity, sharePath);
                break;
            case 3:
                sharePath = getFileContentUri(gameActivity, getVideoUrl());
                DouyinSdk.getInstance().shareVideo(gameActivity, sharePath);
                break;
        }
    }
    
    protected String getFileContentUri(Context context, String path) {
        File file = new File(path);
        // File.length() returns 0 for a missing file, so a logged size of 0 points to a bad path.
        LogUtil.d("QUALELIO-SHARE", "Share File path: " + path + ", size: " + file.length());
        // authorities is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths that provider declares.
        Uri uri = FileProvider.getUriForFile(context, authorities, file);
        // Read access is granted to each of the two receiving package names so the other app can
        // open the content Uri; DouyinSdk receives the Uri's string form.
        context.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogUtil.d("QUALELIO-SHARE", "Share File Content Uri: " + uri);
        return uri.toString();
    }
}
