// Stand-in for the Douyin OpenSDK (com.bytedance.sdk.open), which no registry serves: it packs a
// request into an Intent for the Douyin app (package com.ss.android.ugc.aweme) and parses the
// answer the app starts our entry activity with.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * A request goes to the Douyin app as ACTION_AUTHORIZE or ACTION_SHARE with the extras below. The
 * app answers by starting the request's callerLocalEntry activity in our package with
 * EXTRA_RESP_TYPE (2 authorization, 4 share), EXTRA_RESP_ERRCODE (0 ok, -2 canceled),
 * EXTRA_RESP_ERRMSG, and EXTRA_RESP_AUTHCODE or EXTRA_RESP_SUBERRCODE and EXTRA_RESP_STATE.
 */
class DouYinOpenApiImpl implements DouYinOpenApi {

    private static final String TAG = "DouYinOpenApi";

    static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    static final String ACTION_AUTHORIZE = "com.ss.android.ugc.aweme.action.AUTHORIZE";
    static final String ACTION_SHARE = "com.ss.android.ugc.aweme.action.SHARE";
    static final String EXTRA_REQ_TYPE = "_dy_req_type";
    static final String EXTRA_CLIENT_KEY = "_dy_client_key";
    static final String EXTRA_CALLER_PACKAGE = "_dy_caller_package";
    static final String EXTRA_CALLER_LOCAL_ENTRY = "_dy_caller_local_entry";
    static final String EXTRA_AUTH_SCOPE = "_dy_auth_scope";
    static final String EXTRA_AUTH_WEB_TYPE = "_dy_auth_web_type";
    static final String EXTRA_SHARE_TO_TYPE = "_dy_share_to_type";
    static final String EXTRA_SHARE_STATE = "_dy_share_state";
    static final String EXTRA_SHARE_MEDIA_TYPE = "_dy_share_media_type";
    static final String EXTRA_SHARE_MEDIA_PATHS = "_dy_share_media_paths";

    static final String EXTRA_RESP_TYPE = "_dy_resp_type";
    static final String EXTRA_RESP_ERRCODE = "_dy_resp_errcode";
    static final String EXTRA_RESP_ERRMSG = "_dy_resp_errmsg";
    static final String EXTRA_RESP_AUTHCODE = "_dy_resp_authcode";
    static final String EXTRA_RESP_SUBERRCODE = "_dy_resp_suberrcode";
    static final String EXTRA_RESP_STATE = "_dy_resp_state";

    private final Activity activity;
    private final String clientKey;

    DouYinOpenApiImpl(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    @Override
    public boolean authorize(Authorization.Request request) {
        Intent intent = newRequest(ACTION_AUTHORIZE, request);
        intent.putExtra(EXTRA_AUTH_SCOPE, request.scope);
        intent.putExtra(EXTRA_AUTH_WEB_TYPE, request.webAuthType);
        return send(intent);
    }

    @Override
    public boolean share(Share.Request request) {
        Intent intent = newRequest(ACTION_SHARE, request);
        intent.putExtra(EXTRA_SHARE_TO_TYPE, request.shareToType);
        intent.putExtra(EXTRA_SHARE_STATE, request.mState);
        if (request.mMediaContent != null && request.mMediaContent.mMediaObject != null) {
            intent.putExtra(EXTRA_SHARE_MEDIA_TYPE, request.mMediaContent.mMediaObject.getMediaType());
            intent.putStringArrayListExtra(EXTRA_SHARE_MEDIA_PATHS, request.mMediaContent.mMediaObject.getMediaPaths());
        }
        return send(intent);
    }

    /** Content Uris can be shared from Android 7 on, when the Douyin app is there to read them. */
    @Override
    public boolean isShareSupportFileProvider() {
        return isAppInstalled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Supported when the installed Douyin app has an activity that takes share requests; the
     * stand-in cannot tell the app's API version, so type and minVersion are only logged.
     */
    @Override
    public boolean isSupportApi(int type, int minVersion) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(DOUYIN_PACKAGE);
        boolean supported = !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        Log.d(TAG, "isSupportApi " + type + "," + minVersion + ": " + supported);
        return supported;
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE) || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
        BaseResp resp;
        if (type == Authorization.TYPE_RESPONSE) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra(EXTRA_RESP_AUTHCODE);
            resp = auth;
        } else if (type == Share.TYPE_RESPONSE) {
            Share.Response share = new Share.Response();
            share.subErrorCode = intent.getIntExtra(EXTRA_RESP_SUBERRCODE, 0);
            share.state = intent.getStringExtra(EXTRA_RESP_STATE);
            resp = share;
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
        resp.errorMsg = intent.getStringExtra(EXTRA_RESP_ERRMSG);
        handler.onResp(resp);
        return true;
    }

    private Intent newRequest(String action, BaseReq request) {
        Intent intent = new Intent(action);
        intent.setPackage(DOUYIN_PACKAGE);
        intent.putExtra(EXTRA_REQ_TYPE, request.getType());
        intent.putExtra(EXTRA_CLIENT_KEY, clientKey);
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putExtra(EXTRA_CALLER_LOCAL_ENTRY, request.callerLocalEntry);
        return intent;
    }

    private boolean send(Intent intent) {
        if (!isAppInstalled()) {
            Log.d(TAG, "Douyin is not installed");
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot start Douyin: " + e.getMessage());
            return false;
        }
    }

    private boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
