// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. A login or share is
// packed into an Intent for the QQ app (package com.tencent.mobileqq) and started for a result; the
// result Intent that QQ sends back is parsed in onActivityResultData.
//
// Request Intent: action ACTION_LOGIN, ACTION_SHARE_TO_QQ or ACTION_PUBLISH_TO_QZONE, package
// com.tencent.mobileqq, extras "_qq_req_appid", "_qq_req_scope" (login), the share Bundle as given
// (QQShare / QzonePublish keys) and "_qq_req_image_uris" (content URIs of the images, which QQ is
// granted to read).
// Result Intent extras: "_qq_resp_ret" (int: 0 done, -1 cancelled, any other value an error code),
// "_qq_resp_msg", and for a login "_qq_resp_openid", "_qq_resp_access_token",
// "_qq_resp_expires_in". A cancelled result without extras (back pressed in QQ) is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzonePublish;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_PUBLISH_TO_QZONE = "com.tencent.tauth.action.PUBLISH_TO_QZONE";

    public static final String KEY_REQ_APPID = "_qq_req_appid";
    public static final String KEY_REQ_SCOPE = "_qq_req_scope";
    public static final String KEY_REQ_IMAGE_URIS = "_qq_req_image_uris";

    public static final String KEY_RESP_RET = "_qq_resp_ret";
    public static final String KEY_RESP_MSG = "_qq_resp_msg";
    public static final String KEY_RESP_OPENID = "_qq_resp_openid";
    public static final String KEY_RESP_ACCESS_TOKEN = "_qq_resp_access_token";
    public static final String KEY_RESP_EXPIRES_IN = "_qq_resp_expires_in";

    public static final int RET_OK = 0;
    public static final int RET_CANCEL = -1;

    /**
     * Errors raised on this side, before or without an answer from QQ.
     */
    public static final int ERROR_APP_NOT_FOUND = -2;
    public static final int ERROR_IMAGE = -3;
    public static final int ERROR_NO_RESULT = -4;

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    /**
     * authorities names the app's FileProvider, through which QQ reads the shared images.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = newRequest(ACTION_LOGIN);
        intent.putExtra(KEY_REQ_SCOPE, scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> paths = new ArrayList<String>();
        String localPath = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
        if (localPath != null) {
            paths.add(localPath);
        }
        share(activity, ACTION_SHARE_TO_QQ, params, paths, REQUEST_QQ_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> paths = params.getStringArrayList(QzonePublish.PUBLISH_TO_QZONE_IMAGE_URL);
        share(activity, ACTION_PUBLISH_TO_QZONE, params, paths, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, String action, Bundle params, ArrayList<String> paths, int requestCode, IUiListener listener) {
        Intent intent = newRequest(action);
        intent.putExtras(params);
        ArrayList<String> uris = new ArrayList<String>();
        if (paths != null) {
            for (String path : paths) {
                Uri uri;
                try {
                    uri = FileProvider.getUriForFile(context, authorities, new File(path));
                } catch (IllegalArgumentException e) {
                    listener.onError(new UiError(ERROR_IMAGE, "图片不在FileProvider的共享目录中", e.getMessage()));
                    return;
                }
                context.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uris.add(uri.toString());
            }
        }
        intent.putStringArrayListExtra(KEY_REQ_IMAGE_URIS, uris);
        start(activity, intent, requestCode, listener);
    }

    private Intent newRequest(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(KEY_REQ_APPID, appId);
        return intent;
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_APP_NOT_FOUND, "QQ未安装或版本过低", e.getMessage()));
        }
    }

    /**
     * Returns false for a request code that is not one of this SDK's; otherwise the listener gets
     * exactly one callback.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (data == null || !data.hasExtra(KEY_RESP_RET)) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(ERROR_NO_RESULT, "QQ未返回结果", null));
            }
            return true;
        }

        int ret = data.getIntExtra(KEY_RESP_RET, ERROR_NO_RESULT);
        String msg = data.getStringExtra(KEY_RESP_MSG);
        if (ret == RET_CANCEL) {
            listener.onCancel();
            return true;
        }
        if (ret != RET_OK) {
            listener.onError(new UiError(ret, msg, null));
            return true;
        }

        JSONObject response = new JSONObject();
        try {
            response.put("ret", RET_OK);
            if (requestCode == REQUEST_LOGIN) {
                response.put("openid", data.getStringExtra(KEY_RESP_OPENID));
                response.put("access_token", data.getStringExtra(KEY_RESP_ACCESS_TOKEN));
                response.put("expires_in", data.getStringExtra(KEY_RESP_EXPIRES_IN));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_NO_RESULT, "QQ返回结果解析错误", e.getMessage()));
            return true;
        }
        listener.onComplete(response);
        return true;
    }
}
