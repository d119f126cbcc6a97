/*
 * Holds the pack, host activity and FileProvider authority that each platform manager needs. Its
 * validation helpers report a failure to shareResult and return false, so callers can simply
 * return. getShareImg builds a Bitmap from whichever thumbnail form the pack carries, and
 * getImgUri turns the thumbnail path into a content Uri.
 */
package com.qualelio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.IQualelioThirdListener;

import java.io.File;

/**
 * Base for platform share managers. Subclasses set appId, then call hasAppId, and implement
 * share(); every outcome goes to QualelioSDKShare.shareResult.
 */
abstract public class ThirdShareMgr {
    /**
     * Static, so the last value assigned by any manager (WeiboShareMgr sets it in share) is seen
     * by all managers.
     */
    protected static IQualelioThirdListener listener;
    protected String appId;
    /**
     * Also static: each constructor overwrites it, so every live manager reads the pack of the
     * most recently created or updated one.
     */
    protected static SharePack sharePack;
    protected Activity gameActivity;
    protected String authorities;

    public ThirdShareMgr(SharePack pack, Activity activity) {
        sharePack = pack;
        gameActivity = activity;
        // Must match a FileProvider authority declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        authorities = activity.getPackageName() + ".fileprovider";
    }

    public void setSharePack(SharePack pack) {sharePack = pack;}

    /**
     * Replaces the shared pack before sharing, so one manager can be reused for new content.
     */
    public void share(SharePack pack) {
        setSharePack(pack);
        share();
    }

    public abstract void share();

    protected boolean hasAppId() {
        // A failed check calls shareResult.onFail, so shareResult must be set before any manager
        // is constructed.
        if (appId == null || TextUtils.isEmpty(appId)) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.APPID_REQUIRED));
            return false;
        }
        return true;
    }

    protected boolean checkImageObj() {
        // The image is decoded here only to test it, and the caller decodes it again with its own
        // getShareImg call.
        Bitmap imgObj = getShareImg();
        if (imgObj == null) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "请选择需要分享的图片"));
            return false;
        }
        return true;
    }

    protected boolean checkUrlObj() {
        ShareResult cb = QualelioSDKShare.shareResult;
        if (TextUtils.isEmpty(sharePack.getPrimaryUrl())) {
            cb.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "链接不能为空!"));
            return false;
        }

        String title = sharePack.getTitle();
        // Example: a 65-character title fails and a 64-character one passes; a null title or an
        // empty description is allowed.
        if (title != null && title.length() > 64) {
            cb.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "标题长度不能超过64个字符"));
            return false;
        }

        String description = sharePack.getDescription();

        if (! TextUtils.isEmpty(description) && description.length() > 1000) {
            cb.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "描述长度不能超过1000个字符"));
            return false;
        }
        return true;
    }

    protected boolean checkVideoUrl() {
        String videoUrl = getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "视频不能为空!"));
            return false;
        }

        return true;
    }

    // 获取分享的图片，依次尝试Bitmap、字节数组、Base64数据和文件路径
    protected Bitmap getShareImg() {
        Bitmap thumb = sharePack.getThumb();
        if (thumb != null) {
            return thumb;
        }

        byte[] thumbByteArray = sharePack.getThumbByteArray();
        // An empty array falls through to the next source. BitmapFactory returns null for data it
        // cannot decode, which the caller sees as no image.
        if (thumbByteArray!= null && thumbByteArray.length > 0) {
            return BitmapFactory.decodeByteArray(thumbByteArray, 0, thumbByteArray.length);
        }

        String thumbB64data = sharePack.getThumbB64data();
        if (!TextUtils.isEmpty(thumbB64data)) {
            // Base64.decode throws IllegalArgumentException on malformed input, and this method
            // does not catch it.
            byte[] bytes = Base64.decode(thumbB64data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        String thumbUrl = sharePack.getThumbUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            return BitmapFactory.decodeFile(thumbUrl);
        }

        return null;
    }

    protected String getImgUrl() {
        return sharePack.getThumbUrl();
    }

    protected String getVideoUrl() {
        return sharePack.getVideoUrl();
    }

    // 获取用于分享图片的Uri
    protected Uri getImgUri() {
        // getImgUrl is the thumbnail path, so this needs a local file under a path the provider
        // exposes.
        return FileProvider.getUriForFile(gameActivity, authorities, new File(getImgUrl()));
    }
}
