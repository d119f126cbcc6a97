/*
 * Shares through WechatSdk to the scene given by target. The constructor keeps target and
 * initialises the SDK only when an app id is set. share() picks an image, link or video share from
 * the pack type, and each path sets the SDK's target scene just before its call.
 */
package com.qualelio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qualelio.taomeesdk.Error;
import com.qualelio.taomeesdk.QualelioSDK;
import com.qualelio.wechatsdk.WechatSdk;

public class WechatShareMgr extends ThirdShareMgr {
    /**
     * Stays 0 when no app id is set; share() then returns before using it.
     */
    private int target;

    public WechatShareMgr(Activity activity, SharePack sharePack, int target) {
        super(sharePack, activity);

        appId = QualelioSDK.getInstance().getWechatAppId();
        if (hasAppId()) {
            this.target = target;
            WechatSdk.getInstance().initSdk(activity.getApplicationContext(), appId);
        }
    }

    /**
     * Scene codes written to WechatSdk before each share; the popup passes CONVERSATION or MOMENTS
     * as target.
     */
    public static final int SHARE_TARGET_MOMENTS = 1;
    public static final int SHARE_TARGET_FAVORITE = 2;
    public static final int SHARE_TARGET_CONVERSATION = 3;

    public void shareImg() {
        if (!checkImageObj()) {
            return;
        }

        // The scene is a static field on WechatSdk and is set on every call, because managers with
        // different targets share the singleton.
        WechatSdk.shareTargetScene = target;
        WechatSdk.getInstance().shareImg(gameActivity, getShareImg());
    }

    public void shareImgUri() {
        WechatSdk.shareTargetScene = target;
        // Passes the raw thumbnail path with no image check, unlike shareImg.
        WechatSdk.getInstance().shareImg(gameActivity, sharePack.getThumbUrl());
    }

    public void shareUrl() {
        if (!checkUrlObj()) {
            return;
        }

        String url = sharePack.getPrimaryUrl();
        String title = sharePack.getTitle();
        String description = sharePack.getDescription();
        Bitmap img = getShareImg();

        WechatSdk.shareTargetScene = target;
        WechatSdk.getInstance().shareWebpage(gameActivity, url, title, description, img);
    }


    @Override
    protected boolean checkVideoUrl() {
        String videoUrl = getVideoUrl();

        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }

        // Example: a URL starting with "https" passes because it starts with "http", while a local
        // path fails. Unlike the base check, a failure here sends no callback.
        return videoUrl.startsWith("http");
    }


    public void shareVideo() {
        if (!checkVideoUrl()) {
            return;
        }

        WechatSdk.getInstance().setShareTargetScene(target);
        WechatSdk.getInstance().shareVideo(gameActivity, sharePack.getVideoUrl(),
                sharePack.getTitle(), sharePack.getDescription(), getShareImg());
    }

    public void shareText() {
        String content = sharePack.getText();
        // Null or empty text fails, as does text longer than 1024 characters.
        if (TextUtils.isEmpty(content) || content.length() > 1024) {
            QualelioSDKShare.shareResult.onFail(new Error(Error.Code.INVALID_PARAMS_ERROR, null, "文本长度应在1024个字符以内"));
            return;
        }

        WechatSdk.getInstance().setShareTargetScene(target);
        WechatSdk.getInstance().shareText(gameActivity, content);
    }

    @Override
    public void share() {
        if (TextUtils.isEmpty(appId)) return;
        // 1: url, 2: image, 3: video
        switch (sharePack.getType()) {
            case 2:
                shareImgUri();
                break;
            case 1:
                shareUrl();
                break;
            case 3:
                shareVideo();
                break;
        }
    }

}
