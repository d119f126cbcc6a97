/*
 * Runs QQ login and image shares through the Tencent SDK. Each entry point first checks that QQ is
 * installed; if not, it shows a dialog and calls onNonInstalled. Otherwise it stores its
 * IUiListener as the pending one before handing the request to Tencent. onActivityResult later
 * gives the result to that pending listener and clears it once Tencent accepts the result, so only
 * the most recent request can be answered. Every outcome goes to the single static QQListener,
 * which must be set before any call.
 */
package com.qualelio.qqsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzonePublish;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Process-wide singleton over the QQ open SDK. initSdk must run before any other method, because
 * every entry point uses the static tencent. QQ answers through the game activity's
 * onActivityResult, which must hand the result to onActivityResult here.
 */
public class QQSdk {

    private static final QQSdk instance = new QQSdk();

    /**
     * Built by initSdk. Each entry point uses it directly, so initSdk must run first, and a later
     * initSdk replaces it for all callers.
     */
    public static Tencent tencent;
    /**
     * Shared by login and both shares. Setting a new listener redirects the answer to a request
     * that is already waiting.
     */
    public static QQListener qqListener;

    /**
     * The callback of the request that is waiting for QQ's answer; null when none is.
     */
    private static IUiListener pendingListener;

    /**
     * Login asks only for this scope.
     */
    private static final String SCOPE = "get_simple_userinfo";

    public static QQSdk getInstance() {
        return instance;
    }

    private QQSdk() {

    }

    /**
     * 初始化SDK
     */
    public void initSdk(Context context, String appId) {
        // QQ reads shared images through the app's FileProvider, declared as "<package>.fileprovider".
        tencent = Tencent.createInstance(appId, context.getApplicationContext(), context.getPackageName() + ".fileprovider");
    }

    public void setQQListener(QQListener listener) {
        qqListener = listener;
    }

    /**
     * QQ登录，成功后回调 access token
     */
    public void login(Activity activity) {
        if (!tencent.isQQInstalled(activity)) {
            handleNotInstalled(activity);
            qqListener.onNonInstalled();
            return;
        }
        // Stored before tencent.login so the result can reach it through onActivityResult.
        // Starting a share before QQ answers replaces it.
        pendingListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is read as a JSON object. A missing access_token makes optString
                // return an empty string, which counts as a failure rather than a success.
                String accessToken = ((JSONObject) response).optString("access_token");
                if (accessToken.isEmpty()) {
                    qqListener.onFail("QQ登录未返回access token");
                    return;
                }
                qqListener.onLoginSuccess(accessToken);
            }

            @Override
            public void onError(UiError error) {
                Log.d("QQ-SDK", "login error: " + error);
                qqListener.onFail(error.errorMessage);
            }

            @Override
            public void onCancel() {
                qqListener.onCancel();
            }
        };
        tencent.login(activity, SCOPE, pendingListener);
    }

    /**
     * 分享本地图片给QQ好友
     */
    public void shareImgToQQ(Activity activity, String imgPath) {
        if (!tencent.isQQInstalled(activity)) {
            handleNotInstalled(activity);
            qqListener.onNonInstalled();
            return;
        }
        Bundle params = new Bundle();
        // An image-only share: just the local file path is given, with no title or link.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
        pendingListener = shareListener();
        tencent.shareToQQ(activity, params, pendingListener);
    }

    /**
     * 分享本地图片到QQ空间(说说)
     */
    public void shareImgToQzone(Activity activity, String imgPath) {
        if (!tencent.isQQInstalled(activity)) {
            handleNotInstalled(activity);
            qqListener.onNonInstalled();
            return;
        }
        // Qzone's mood publish takes a list of images, so the single path is wrapped in a
        // one-element list.
        ArrayList<String> images = new ArrayList<String>();
        images.add(imgPath);
        Bundle params = new Bundle();
        params.putInt(QzonePublish.PUBLISH_TO_QZONE_KEY_TYPE, QzonePublish.PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD);
        params.putStringArrayList(QzonePublish.PUBLISH_TO_QZONE_IMAGE_URL, images);
        pendingListener = shareListener();
        tencent.publishToQzone(activity, params, pendingListener);
    }

    /**
     * Hands a result from the game activity's onActivityResult to the waiting request. Returns false
     * when the result is not QQ's or no request is waiting.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no request waiting, the method returns false so the result is left to the other
        // SDKs, which the game activity tries in turn.
        if (pendingListener == null) {
            return false;
        }
        // Only a result that Tencent accepts clears the listener; any other result leaves it
        // waiting for a later answer.
        boolean handled = Tencent.onActivityResultData(requestCode, resultCode, data, pendingListener);
        if (handled) {
            pendingListener = null;
        }
        return handled;
    }

    /**
     * Both share kinds use this. Completion is reported as onSuccess and the response itself is
     * ignored.
     */
    private IUiListener shareListener() {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                qqListener.onSuccess();
            }

            @Override
            public void onError(UiError error) {
                Log.d("QQ-SDK", "share error: " + error);
                qqListener.onFail(error.errorMessage);
            }

            @Override
            public void onCancel() {
                qqListener.onCancel();
            }
        };
    }

    /**
     * 处理未安装
     */
    private void handleNotInstalled(Context context) {
        // The dialog is not cancelable, so the user closes it only with the button, which just
        // dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("QQ唤起失败").setMessage("请先安装QQ！").setPositiveButton("确定", null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * onLoginSuccess is the only default here that does not log, so a login caller must override
     * it to receive the token.
     */
    public static class QQListener {
        public void onLoginSuccess(String accessToken) {}

        public void onSuccess() {
            Log.d("QQ-SDK", "SUCCESS");
        }

        public void onFail(String msg) {
            Log.d("QQ-SDK", "FAIL: " + msg);
        }

        public void onCancel() {
            Log.d("QQ-SDK", "CANCEL");
        }

        public void onNonInstalled() {
            Log.d("QQ-SDK", "QQ NOT INSTALLED");
        }
    }
}
