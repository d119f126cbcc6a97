// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: it
// packs a note into an Intent for the Xiaohongshu app (package com.xingin.xhs) and reads the result
// Intent it sends back.
package com.xingin.xhssharesdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.io.File;
import java.util.ArrayList;

/**
 * The note goes to the Xiaohongshu app as ACTION_SHARE_NOTE, started for a result with
 * REQUEST_CODE_SHARE; local files are passed as content Uris of the configured FileProvider,
 * granted for reading. The activity that shared hands its onActivityResult to
 * {@link #onActivityResult(int, int, Intent)}. The app answers with EXTRA_RESP_ERRCODE (0 for a
 * posted note, with EXTRA_RESP_DATA) or, on a failure, EXTRA_RESP_ERRCODE, EXTRA_RESP_ERRMSG and
 * EXTRA_RESP_INNER_CODE. Coming back without an answer is reported as a failure with RESP_CANCELED.
 */
public class XhsShareSdk {

    private static final String TAG = "XhsShareSdk";

    public static final int REQUEST_CODE_SHARE = 0x7853;

    public static final String ACTION_SHARE_NOTE = "com.xingin.xhs.action.SHARE_NOTE";
    public static final String EXTRA_APP_KEY = "_xhs_app_key";
    public static final String EXTRA_CALLER_PACKAGE = "_xhs_caller_package";
    public static final String EXTRA_CONTENT = "_xhs_content";
    public static final String EXTRA_IMAGE_URLS = "_xhs_image_urls";
    public static final String EXTRA_VIDEO_URL = "_xhs_video_url";

    public static final String EXTRA_RESP_ERRCODE = "_xhs_resp_errcode";
    public static final String EXTRA_RESP_ERRMSG = "_xhs_resp_errmsg";
    public static final String EXTRA_RESP_INNER_CODE = "_xhs_resp_inner_code";
    public static final String EXTRA_RESP_DATA = "_xhs_resp_data";

    public static final int RESP_OK = 0;
    public static final int RESP_CANCELED = -1;
    public static final int REGISTER_ERROR_NO_APP_KEY = 1;

    private static String appKey;
    private static XhsShareGlobalConfig config;
    private static XhsShareCallback shareCallback;

    public static void registerApp(Context context, String key, XhsShareGlobalConfig globalConfig,
                                   XhsShareRegisterCallback callback) {
        if (TextUtils.isEmpty(key)) {
            callback.onError(REGISTER_ERROR_NO_APP_KEY, "the app key is empty", null);
            return;
        }
        appKey = key;
        config = globalConfig != null ? globalConfig : new XhsShareGlobalConfig();
        log("registerApp " + key);
        callback.onSuccess();
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    public static void shareNote(Context context, XhsNote note) {
        if (appKey == null) {
            Log.e(TAG, "shareNote: registerApp has not been called");
            return;
        }
        Intent intent = new Intent(ACTION_SHARE_NOTE);
        intent.setPackage(XhsShareSdkTools.XHS_PACKAGE);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_CONTENT, note.getContent());
        if (note.getImageInfo() != null) {
            ArrayList<String> urls = new ArrayList<>();
            for (XhsImageResourceBean image : note.getImageInfo().getImages()) {
                urls.add(toSharedUrl(context, image.getUrl()));
            }
            intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
        }
        if (note.getVideoInfo() != null) {
            intent.putExtra(EXTRA_VIDEO_URL, toSharedUrl(context, note.getVideoInfo().getVideo().getUrl()));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        log("shareNote to " + XhsShareSdkTools.XHS_PACKAGE);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SHARE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Returns false when the result is not a Xiaohongshu share's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE) {
            return false;
        }
        XhsShareCallback callback = shareCallback;
        if (callback == null) {
            log("share result without a callback");
            return true;
        }
        if (data == null || !data.hasExtra(EXTRA_RESP_ERRCODE)) {
            String message = "share canceled";
            callback.onError(message, RESP_CANCELED, null, null);
            callback.onError2(message, RESP_CANCELED, RESP_CANCELED, null, null);
            return true;
        }
        int errCode = data.getIntExtra(EXTRA_RESP_ERRCODE, RESP_CANCELED);
        if (errCode == RESP_OK) {
            callback.onSuccess(data.getStringExtra(EXTRA_RESP_DATA));
            return true;
        }
        String message = data.getStringExtra(EXTRA_RESP_ERRMSG);
        int innerCode = data.getIntExtra(EXTRA_RESP_INNER_CODE, errCode);
        callback.onError(message, innerCode, null, null);
        callback.onError2(message, errCode, innerCode, null, null);
        return true;
    }

    /** A web URL stays as it is; a local file becomes a content Uri the Xiaohongshu app may read. */
    private static String toSharedUrl(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("content://")) {
            return url;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        try {
            Uri uri = FileProvider.getUriForFile(context, config.getFileProviderAuthority(), new File(path));
            context.grantUriPermission(XhsShareSdkTools.XHS_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } catch (Exception e) {
            Log.e(TAG, "no content Uri for " + url + ": " + e.getMessage());
            return url;
        }
    }

    private static void log(String message) {
        if (config != null && config.isEnableLog()) {
            Log.d(TAG, message);
        }
    }
}
