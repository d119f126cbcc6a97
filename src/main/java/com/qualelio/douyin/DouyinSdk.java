/*
 * Wraps the Douyin open SDK for login and content sharing. initSdk stores the client key and
 * registers the global config. login and each share method create a new API object from the
 * calling activity, keep it in the static douyinOpenApi, and send a request whose reply goes to
 * DouYinEntryActivity. State lives in static fields, so the listener given to setDyListener is
 * shared by every caller and must be set before any reply arrives. Before sharing, the code checks
 * what the installed app supports and shows a notice dialog when it cannot share.
 */
package com.qualelio.douyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;
import java.util.UUID;

public class DouyinSdk {

    //抖音开放者平台申请的appKey
    public static String dyAppId;
    /**
     * Replaced on every login or share; the entry activity uses whichever object was stored last.
     */
    public static DouYinOpenApi douyinOpenApi;
    public static int shareTargetScene = 1;
    /**
     * Stays null until setDyListener is called; the entry activity calls it without a null check.
     */
    public static DouYinListener dyListener;

    // 饿汉式创建实例
    private static final DouyinSdk instance = new DouyinSdk();

    // 私有构造函数，防止外部实例化
    private DouyinSdk() {
    }

    // 静态方法，提供全局访问点
    public static DouyinSdk getInstance() {
        return instance;
    }

    /**
     * Call this before login or sharing; the stored appId is registered as the client key in the
     * factory's config.
     */
    public void initSdk(String appId, Context context){
        dyAppId = appId;
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder()
                .clientKey(dyAppId) // 在抖音开放平台的分配的ck
                .context(context)
                .build());
    }

    public void setDyListener(DouYinListener listener){
        dyListener = listener;
    }

    public boolean login(Activity activity) {
        Authorization.Request request = new Authorization.Request();
        // Requested permissions are given as one comma-separated scope string.
        request.scope = "trial.whitelist,user_info";

        request.webAuthType = "qrcode";

        // 授权结果回调到DouYinEntryActivity
        request.callerLocalEntry = "com.qualelio.douyin.DouYinEntryActivity";
        // Replies reach DouYinEntryActivity because callerLocalEntry names it by its full class
        // name, so moving or renaming that class stops replies from arriving.
        douyinOpenApi = DouYinOpenApiFactory.create(activity);
        return douyinOpenApi.authorize(request);
    }

    /**
     * 分享视频
     *
     * @param fileName 视频真实路径
     */
    public void shareVideo(Activity activity, String fileName) {
        // The single path is wrapped in a list because VideoObject takes a list of paths.
        ArrayList<String> shareLocalVideoList = new ArrayList<>();
        shareLocalVideoList.add(fileName);
        Share.Request request = new Share.Request();
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = shareLocalVideoList;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        doShare(activity, request);
    }

    /**
     * 分享图片
     *
     * @param fileName 图片真实路径
     */
    public void shareImg(Activity activity, String fileName) {
        ArrayList<String> localImageList = new ArrayList<>();
        localImageList.add(fileName);
        Share.Request request = new Share.Request();
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = localImageList;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        doShare(activity, request);
    }

    /**
     * 分享混合分享（图片和视频）
     *
     * @param videoFileName 视频真实路径
     * @param imgFileName 图片真实路径
     */
    public void shareMix(Activity activity, String videoFileName, String imgFileName) {
        ArrayList<String> mediaList = new ArrayList<>();
        // The image path is added before the video path, and the list keeps that order when it is
        // handed to the SDK.
        mediaList.add(imgFileName);
        mediaList.add(videoFileName);
        MixObject mixObject = new MixObject();
        mixObject.mMediaPaths = mediaList;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = mixObject;
        Share.Request request = new Share.Request();
        request.mMediaContent = mediaContent;
        doShare(activity, request);
    }

    /**
     * Shared final step for all three share methods. If FileProvider sharing is not supported, the
     * user is told and nothing is sent. Otherwise the request gets the entry class, the share type
     * and a new random state, and it is sent only when isSupportApi(2, 5) passes; if not, a notice
     * is shown.
     */
    private void doShare(Activity activity, Share.Request request) {
        douyinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douyinOpenApi.isShareSupportFileProvider()) {
            _handleCannotShare(activity);
            return;
        }
        request.callerLocalEntry = "com.qualelio.douyin.DouYinEntryActivity";
        request.shareToType = 1;
        // Each request gets a new random UUID as its state.
        request.mState = UUID.randomUUID().toString();
        if (douyinOpenApi.isSupportApi(2, 5)) {
            douyinOpenApi.share(request);
        } else {
            _openNoticeDlg(activity, "很抱歉，当前抖音版本不支持发日常");
        }
    }

    /**
     * 提示无法分享到抖音
     */
    private void _handleCannotShare(Activity activity) {
        _openNoticeDlg(activity, "很抱歉，您的手机抖音版本过低或安卓版本过低，无法分享");
    }

    /**
     * 打开一个dialog提示用户
     *
     * @param message 提示信息
     */
    private void _openNoticeDlg(Activity activity, String message) {
        // Dialog work runs on the UI thread, so callers on other threads can use this method.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("分享到抖音失败").setMessage(message)
                    .setPositiveButton("确定", null);
            // The dialog cannot be dismissed with back or an outside tap; only the OK button,
            // which has no listener, closes it.
            builder.setCancelable(false);

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });

    }

    /**
     * The default callbacks only log, and onLoginSuccess does nothing; callers subclass this and
     * override the callbacks they need, then pass the instance to setDyListener.
     */
    public static class DouYinListener {
        public void onSuccess() {
            Log.d("DouYin-SDK", "SUCCESS");
        }

        public void onFail(String msg) {
            Log.d("DouYin-SDK", "FAIL: " + msg);
        }

        public void onCancel() {
            Log.d("DouYin-SDK", "CANCEL");
        }
        public void onLoginSuccess(String code) {}
    }
}
