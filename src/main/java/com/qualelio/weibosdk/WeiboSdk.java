/*
 * Wraps the Weibo open SDK in a singleton that puts text, an image, a local video and a web-page
 * card into one message and relays the share outcome to a listener. initSdk must run first: it
 * keeps the activity, creates the static iwbapi and derives the FileProvider authority that share
 * uses for video files. share builds a WeiboMultiMessage from whichever inputs are present and
 * sends it. weiboShareCB is later given the result intent and forwards the outcome to a
 * WbShareListener.
 */
package com.qualelio.weibosdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.content.FileProvider;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class WeiboSdk {

    private static final WeiboSdk instance = new WeiboSdk();

    public static IWBAPI iwbapi;
    private String authorities;

    /**
     * share reads this public field as a local file path. Nothing here clears it, so once set it
     * is attached to every later share.
     */
    public String videoUrl;
    /**
     * Kept from initSdk and used for the toast, the FileProvider lookup and shareMessage.
     */
    private Activity gActivity;

    public static WeiboSdk getInstance() {
        return instance;
    }

    private WeiboSdk() {
    }

    public void initSdk(Activity activity, String appKey, String redirectUrl) {
        this.gActivity = activity;
        AuthInfo authInfo = new AuthInfo(activity, appKey, redirectUrl, "");
        iwbapi = WBAPIFactory.createWBAPI(this.gActivity);
        // This authority must match a FileProvider declared by the app for video paths to resolve.
        this.authorities = this.gActivity.getPackageName() + ".fileprovider";

        // A registration failure is only logged; initialisation goes on and later calls use the
        // same api object.
        try {
            iwbapi.registerApp(activity, authInfo);
        } catch (Exception e) {
            Log.d("weibo-sdk", "registerApp error:"+e.getMessage());
            e.printStackTrace();
        }
        iwbapi.setLoggerEnable(true);
    }

    
    /**
     * Each part is added only when present, and TextUtils.isEmpty treats an empty text or
     * actionUrl the same as null.
     */
    public void share(String text, Bitmap bitmap, String actionUrl, String title, String description) {
        if (!iwbapi.isWBAppInstalled()) {
            Toast.makeText(this.gActivity, "请先安装微博", Toast.LENGTH_LONG).show();
            return;
        }

        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            weiboMultiMessage.textObject = textObject;
        }
        if(bitmap!=null){
            ImageObject imageObject = new ImageObject();
            // The same bitmap also becomes the web-page thumbnail below when actionUrl is given.
            imageObject.setImageData(bitmap);
            weiboMultiMessage.imageObject = imageObject;
            Log.d("weibo-sdk", "share weibo img handled");
        }
        if (!TextUtils.isEmpty(this.videoUrl)){
            if(this.videoUrl != null){
                VideoSourceObject videoSourceObject = new VideoSourceObject();
                File file = new File(videoUrl);
                // The path is turned into a content URI through the SDK's FileProvider using the
                // authority from initSdk; the file's existence is not checked here.
                videoSourceObject.videoPath = FileProvider.getUriForFile(gActivity, authorities, file);
                weiboMultiMessage.videoSourceObject = videoSourceObject;
                Log.d("weibo-sdk", "share weibo video handled: "+this.videoUrl);
            }
        }
        if (!TextUtils.isEmpty(actionUrl)) {
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = title;
            webpageObject.description = description;
            webpageObject.actionUrl = actionUrl;
            // The card's default text repeats the shared text, which may be null.
            webpageObject.defaultText = text;
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // The whole bitmap is encoded without scaling. PNG is lossless, so the 90 has
                    // no effect and the thumbnail size is not reduced.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                    webpageObject.thumbData = byteArrayOutputStream.toByteArray();
                } catch (Exception e) {
                    Log.d("weibo-sdk", "share weibo webpage handle image error");
                    e.printStackTrace();
                } finally {
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            Log.d("weibo-sdk", "share weibo webpage io exception");
                            e.printStackTrace();
                        }
                    }
                }
            }
            weiboMultiMessage.mediaObject = webpageObject;
            Log.d("weibo-sdk", "share weibo webpage handled");
        }
        Log.d("weibo-sdk", "is going to share to weibo");
        try {
            // Exceptions here are only logged, and no listener callback fires for them.
            iwbapi.shareMessage(this.gActivity,weiboMultiMessage, false);
        } catch (Exception e) {
            Log.d("weibo-sdk", "share to weibo error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pass the intent the activity receives when Weibo returns. Each SDK callback is forwarded to
     * the listener, with an error reduced to its message string; the listener must be non-null.
     */
    public void weiboShareCB(Intent intent, final WbShareListener wbShareListener) {
        iwbapi.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onComplete() {
                wbShareListener.onComplete();
            }

            @Override
            public void onError(UiError uiError) {
                wbShareListener.onError(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                wbShareListener.onCancel();
            }
        });
    }

    /**
     * Every method is an empty default, so a caller overrides only the outcomes it cares about.
     */
    public static class WbShareListener {
        public void onComplete() {
        }

        public void onError(String errMsg) {
        }

        public void onCancel() {
        }
    }
}
