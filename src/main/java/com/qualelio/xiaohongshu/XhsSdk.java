/*
 * Wraps the share SDK behind a process-wide singleton: initSdk stores the app key and registers it
 * with a global config, and shareImg and shareVideo each build a note from one remote image or
 * video URL plus text and launch the share. Each share first checks whether the device supports
 * sharing notes and, if it does not, shows a blocking dialog instead. After launching, a result
 * callback is installed that forwards success or onError2 to the static ShareListener and then
 * clears itself, so a listener must be set before results arrive.
 */
package com.qualelio.xiaohongshu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.util.ArrayList;
import java.util.List;

public class XhsSdk {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final XhsSdk instance = new XhsSdk();

    private XhsSdk() {
    }

    /**
     * Set by initSdk, and public static so other code can read the key that was registered.
     */
    public static String xhsAppKey;

    public static XhsSdk getInstance() {
        return instance;
    }

    /**
     * Writes the static field, so one listener is shared by all callers and each call replaces the
     * previous one.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private static ShareListener shareListener;

    /**
     * The registration outcome is only logged; neither callback reaches ShareListener, and initSdk
     * returns before either fires.
     */
    public void initSdk(final   Activity activity,String appKey,String authority) {


        XhsSdk.xhsAppKey=appKey;

        String fileProviderAuthority=authority;
        // A null or empty authority falls back to the package name plus ".fileprovider", e.g.
        // "com.example.app" gives "com.example.app.fileprovider".
        if(TextUtils.isEmpty(authority)){

            fileProviderAuthority=activity.getPackageName()+".fileprovider";
        }


        // 建议在application中进行初始化操作
        XhsShareGlobalConfig config = new XhsShareGlobalConfig();
        config.setEnableLog(true)// 是否打印sdk日志
                .setClearCacheWhenShareComplete(true)// 分享完成后是否清理缓存
                .setFileProviderAuthority(fileProviderAuthority);// 分享视频时，本地视频进行缓存需要的FileProvider的authorities,格式为${applicationId}.fileprovider，例如"com.demo.xhsdemo.fileprovider"

        XhsShareSdk.registerApp(activity, appKey, config, new XhsShareRegisterCallback() {
            @Override
            public void onSuccess() {

                Log.d("TAOMEESDK-SHARE", "XHS share init success");
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {

                Log.d("TAOMEESDK-SHARE", "XHS share init fail: " + errorCode + ", " + message);
            }
        });


    }

    // 以图片的方式分享到小红书

    public void shareImg(Activity activity,String url, String content){

            // Returns before any note is built; the dialog is the only feedback and the listener
            // is not called.
            if(_cannotShare(activity))
            {
               _handleCannotShare(activity);
                return;
            }
            // 构建分享的对象
           XhsNote note = new XhsNote();
            List<XhsImageResourceBean> imageResourceList = new ArrayList<>();
            // The list holds exactly one image, built from the given URL.
            imageResourceList.add(XhsImageResourceBean.fromUrl(url));

            note.setContent(content)
                    .setImageInfo(new XhsImageInfo(imageResourceList));
            // 调用分享API，发起分享
            XhsShareSdk.shareNote(activity, note);
            // Installed after shareNote returns, on every share call, replacing whatever callback
            // was set before.
            this.setXhsShareCallback();

    }

    public void shareVideo( final Activity activity,String videoUrl,String content) {

        if(_cannotShare(activity))
        {
           _handleCannotShare(activity);
            return;
        }
        // 构建分享的对象
        XhsNote note = new XhsNote();
        XhsVideoInfo videoInfo = new XhsVideoInfo(XhsVideoResourceBean.fromUrl(videoUrl));
        note.setContent(content)
                .setVideoInfo(videoInfo);
        // 调用分享API，发起分享
        XhsShareSdk.shareNote(activity, note);

        this.setXhsShareCallback();
    }

    private void setXhsShareCallback() {

        // The callback is global to the SDK rather than tied to this note, which is why each
        // handler that reports a result also resets it to null.
        XhsShareSdk.setShareCallback(new XhsShareCallback() {

            @Override
            public void onSuccess(String data) {

                // Reads the static listener directly; clearing the callback afterwards stops later
                // results from reaching this instance.
                XhsSdk.shareListener.onComplete(data);
                XhsShareSdk.setShareCallback(null);
            }

            @Override
            public void onError(String error_message, int inner_code, String extra_message, Throwable error_type) {
                // This error variant is only logged; the listener is not notified and the callback
                // stays installed.
                Log.d("XIAOHONGSHU-SHARE", "share onError1: "+inner_code);
            }

            @Override
            public void onError2(String error_message, int error_code, int inner_code, String extra_message, Throwable error_type) {


                // The listener receives a fixed prefix, the message, and the code in brackets,
                // e.g. message "x" with code 3 ends in "x[3]".
                shareListener.onError("分享失败！" + error_message + "[" + error_code + "]");
                XhsShareSdk.setShareCallback(null);
            }
        });
    }

    private boolean _cannotShare(Context context){
        // Any result code other than 0 counts as unsupported.
        return XhsShareSdkTools.isSupportShareNote(context).checkResultCode != 0;
    }
    private  void _handleCannotShare(Activity activity){

        // Posted to the UI thread so callers on other threads can use it; the dialog cannot be
        // cancelled and its single button only dismisses it.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("分享失败").setMessage("请先确保安装了最新版本的小红书APP").setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();

        });
    }

    /**
     * A concrete class with empty methods, so subclasses override only what they need; nothing in
     * this class calls onCancel.
     */
    public static class ShareListener {
        /**
         * 分享成功时回调
         */
        public void onComplete(String data) {
        }

        /**
         * 分享取消时回调
         */
        public void onCancel() {
        }

        /**
         * 分享错误时回调
         */
        public void onError(String error) {
        }
    }

}
