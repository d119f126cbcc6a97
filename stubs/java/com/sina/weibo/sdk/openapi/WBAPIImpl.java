// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: it packs a share into
// an Intent for the Weibo app (package com.sina.weibo) and reads the result Intent it sends back.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * The share goes to the Weibo app as ACTION_SHARE, started for a result with REQUEST_CODE_SHARE;
 * each part of the message is an extra below, and the video Uri is granted for reading. The Weibo
 * app answers with EXTRA_RESP_ERRCODE (RESP_OK, RESP_CANCEL or RESP_FAIL) and, on a failure,
 * EXTRA_RESP_ERRSTR. An Intent without EXTRA_RESP_ERRCODE is not a Weibo result and is left alone.
 */
class WBAPIImpl implements IWBAPI {

    private static final String TAG = "weibo-sdk";

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_CODE_SHARE = 0x3b0;

    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    static final String EXTRA_APP_KEY = "_weibo_appkey";
    static final String EXTRA_REDIRECT_URL = "_weibo_redirect_url";
    static final String EXTRA_SCOPE = "_weibo_scope";
    static final String EXTRA_CALLER_PACKAGE = "_weibo_caller_package";
    static final String EXTRA_TEXT = "_weibo_text";
    static final String EXTRA_IMAGE = "_weibo_image";
    static final String EXTRA_VIDEO = "_weibo_video";
    static final String EXTRA_WEBPAGE_IDENTIFY = "_weibo_webpage_identify";
    static final String EXTRA_WEBPAGE_TITLE = "_weibo_webpage_title";
    static final String EXTRA_WEBPAGE_DESCRIPTION = "_weibo_webpage_description";
    static final String EXTRA_WEBPAGE_ACTION_URL = "_weibo_webpage_action_url";
    static final String EXTRA_WEBPAGE_DEFAULT_TEXT = "_weibo_webpage_default_text";
    static final String EXTRA_WEBPAGE_THUMB = "_weibo_webpage_thumb";

    static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";
    static final int RESP_OK = 0;
    static final int RESP_CANCEL = 1;
    static final int RESP_FAIL = 2;

    private final Context context;
    private AuthInfo authInfo;
    private boolean loggerEnable;

    WBAPIImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerApp(Context context, AuthInfo authInfo) {
        if (authInfo == null || authInfo.getAppKey() == null || authInfo.getAppKey().isEmpty()) {
            throw new IllegalArgumentException("the Weibo app key is empty");
        }
        this.authInfo = authInfo;
        log("registerApp " + authInfo.getAppKey());
    }

    @Override
    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    @Override
    public boolean isWBAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Only the Weibo app can take the share here, so clientOnly changes nothing. */
    @Override
    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        if (authInfo == null) {
            throw new IllegalStateException("registerApp has not been called");
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
        intent.putExtra(EXTRA_REDIRECT_URL, authInfo.getRedirectUrl());
        intent.putExtra(EXTRA_SCOPE, authInfo.getScope());
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
        }
        if (message.videoSourceObject != null && message.videoSourceObject.videoPath != null) {
            intent.putExtra(EXTRA_VIDEO, message.videoSourceObject.videoPath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission(WEIBO_PACKAGE, message.videoSourceObject.videoPath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (message.mediaObject != null) {
            intent.putExtra(EXTRA_WEBPAGE_IDENTIFY, message.mediaObject.identify);
            intent.putExtra(EXTRA_WEBPAGE_TITLE, message.mediaObject.title);
            intent.putExtra(EXTRA_WEBPAGE_DESCRIPTION, message.mediaObject.description);
            intent.putExtra(EXTRA_WEBPAGE_ACTION_URL, message.mediaObject.actionUrl);
            intent.putExtra(EXTRA_WEBPAGE_DEFAULT_TEXT, message.mediaObject.defaultText);
            intent.putExtra(EXTRA_WEBPAGE_THUMB, message.mediaObject.thumbData);
        }
        log("shareMessage to " + WEIBO_PACKAGE);
        // When no activity in the Weibo app takes ACTION_SHARE, this call throws
        // ActivityNotFoundException, because the stub neither checks that the app is installed nor
        // falls back. The real SDK instead opens a web share page when clientOnly is false.
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    @Override
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
            log("doResultIntent: not a Weibo result");
            return;
        }
        int errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, RESP_FAIL);
        log("doResultIntent errcode=" + errCode);
        if (errCode == RESP_OK) {
            callback.onComplete();
        } else if (errCode == RESP_CANCEL) {
            callback.onCancel();
        } else {
            String errStr = intent.getStringExtra(EXTRA_RESP_ERRSTR);
            callback.onError(new UiError(errCode, errStr != null ? errStr : "share failed"));
        }
    }

    private void log(String message) {
        if (loggerEnable) {
            Log.d(TAG, message);
        }
    }
}
