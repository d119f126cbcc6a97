/*
 * Wraps the WeChat open SDK behind a singleton for login, payment and sharing of text, images, web
 * pages and videos. initSdk must run first, because it stores the app id and creates the static
 * iwxapi that every other method reads; any call before it fails on a null api. Each public entry
 * point checks that WeChat is installed and shows a blocking dialog if it is not. Otherwise it
 * hands off to a private handler that builds a request, turns any bitmap into a thumbnail through
 * bmpToByteArray, picks the scene from the static shareTargetScene and sends it.
 */
package com.qualelio.wechatsdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WechatSdk {

    /**
     * Created eagerly, but the real state lives in static fields, so every caller shares one app
     * id and one api.
     */
    private final static WechatSdk instance = new WechatSdk();

    private static String WX_APP_ID;

    /**
     * Set by initSdk and replaced again on every file-image share, so a reference taken earlier
     * can point to an older instance.
     */
    public static IWXAPI iwxapi;

    private static BroadcastReceiver refreshReceiver; // 微信启动广播的接收器，只注册一次

    private static final int THUMB_SIZE = 150; //自定义缩略图大小
    /**
     * 3 selects the chat session and 2 selects favourites; any other value, including this default
     * of 1, falls back to the timeline in handleTargetScene.
     */
    public static int shareTargetScene = 1; //默认分享到朋友圈
    public static String version = "1.0.1"; // 版本

    public static WechatSdk getInstance() {
        return instance;
    }

    private WechatSdk() {

    }

    /**
     * 初始化SDK
     *
     **/
    public void initSdk(final Context context, String appId) {
        // The id must be stored first, since createWXAPI, registerApp and the broadcast receiver
        // all read this field.
        WX_APP_ID = appId;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(WX_APP_ID);

        //动态监听微信启动广播进行注册到微信
        registerRefreshReceiver(context);
    }

    /**
     * One receiver on the application context serves every call, since it reads the statics.
     */
    private static void registerRefreshReceiver(Context context) {
        // Later initSdk calls and image shares reach here again; this guard keeps them from
        // registering a second receiver.
        if (refreshReceiver != null) {
            return;
        }
        // The receiver reads the statics when a broadcast arrives, so it re-registers whichever
        // api and app id are current at that moment.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                iwxapi.registerApp(WX_APP_ID);
            }
        };
        // Registering on the application context keeps the receiver from being tied to the
        // lifetime of the activity that was passed in.
        context.getApplicationContext().registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 微信登录
     *
     **/
    public void wechatLogin(Context context) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qualelio_wx_login";
        // The boolean returned by sendReq is ignored; the login result arrives asynchronously from
        // WeChat, not from this method.
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付
     *
     **/
    public void wechatPay(Context context, WechatPayParams payParams) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        PayReq request = new PayReq();
        // Only appId and the fixed packageValue are filled in here; the other five fields are
        // copied unchanged from payParams, so its sign has to correspond to exactly these values.
        request.appId = WX_APP_ID;
        request.partnerId = payParams.partnerId;
        request.prepayId = payParams.prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payParams.nonceStr;
        request.timeStamp = payParams.timeStamp;
        request.sign = payParams.sign;
        iwxapi.sendReq(request);
    }


    /**
     * 处理未安装
     *
     **/
    private void handleNotInstalled(Context context) {
        // The context must be able to host a dialog, such as an Activity. Because the dialog
        // cannot be cancelled, it can only be dismissed with its button, which has no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("微信唤起失败").setMessage("请先安装微信！").setPositiveButton("确定", null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 设置分享的目的地
     */
    public void setShareTargetScene(int shareTargetScene) {
        // There is no range check; any value other than 2 or 3 later selects the timeline.
        WechatSdk.shareTargetScene = shareTargetScene;
    }

    /**
     * 分享文字
     *
     * @param content 分享的内容
     *
     **/
    public void shareText(Context context,String content) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        shareTextHandler(content);
    }

    /**
     * 分享文字
     *
     * @param content 分享的内容
     *
     **/
    private void shareTextHandler(String content) {
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The description repeats the shared text.
        msg.description = content;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = handleTargetScene(shareTargetScene);

        //调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param imgPath 图片路径
     *
     **/
    public void shareImg(Context context, String imgPath) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        File file = new File(imgPath);
        // A missing file is only logged at debug level; the caller gets no error and nothing is
        // sent.
        if (!file.exists()){
            Log.d("QUALELIO-SHARE", "图片文件不存在！"+imgPath);
            return;
        }
        shareImgHandler(context,imgPath);
    }

    /**
     * 分享图片
     *
     * @param imgPath 图片路径
     *
     **/
    private void shareImgHandler(Context context,String imgPath) {
        try {
            //初始化WXImageObject和WXMediaMessage对象
            // 通过FileProvider提供content URI，避免 android.os.FileUriExposedException: file:xxxx
            WXMediaMessage msg = new WXMediaMessage();
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared by the app; otherwise getUriForFile throws and the catch below logs the
            // failure.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imgPath));
            Log.d("QUALELIO-SHARE", "微信分享contentURI："+contentUri);
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(contentUri.toString());
            msg.mediaObject = imgObj;

            //设置缩略图
            Bitmap originalBmp = BitmapFactory.decodeFile(imgPath);
            Bitmap bmp = Bitmap.createScaledBitmap(originalBmp, THUMB_SIZE, THUMB_SIZE, true);
            // A picture already 150x150 comes back as the same bitmap, which must stay usable.
            if (bmp != originalBmp) originalBmp.recycle();
            // bmpToByteArray recycles bmp, so this is the thumbnail's last use.
            msg.thumbData = bmpToByteArray(bmp);

            _sendImageByUriHandler(context,contentUri,msg);

        } catch (Exception e) {
            Log.d("QUALELIO-SHARE", "微信分享sdk出错："+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds and re-registers the api before sending, which overwrites the static iwxapi used by
     * every later call.
     */
    private void _sendImageByUriHandler(Context context,Uri uri,WXMediaMessage msg){
        // Grants read access on the content URI to the receiving package; without it the path
        // stored in imgObj could not be opened there.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Replaces the shared iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(WX_APP_ID);


        //动态监听微信启动广播进行注册到微信
        registerRefreshReceiver(context);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = handleTargetScene(shareTargetScene);


        //调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param bmp 图片
     *
     **/
    public void shareImg(Context context, Bitmap bmp) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        shareBmpHandler(bmp);
    }

    /**
     * 分享图片
     *
     * @param bmp 图片
     *
     **/
    private void shareBmpHandler(Bitmap bmp) {
        try {
            //初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            //设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // Safe only because thumbBmp was already created. WXImageObject(bmp) took its data in the
            // constructor.
            if (thumbBmp != bmp) bmp.recycle();
            // thumbBmp is recycled inside bmpToByteArray.
            msg.thumbData = bmpToByteArray(thumbBmp);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img"); //transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = handleTargetScene(shareTargetScene);


            //调用api接口发送数据到微信
            iwxapi.sendReq(req);
        } catch (Exception e) {
            Log.d("QUALELIO-SHARE", "微信分享sdk出错："+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 分享网页
     *
     **/
    public void shareWebpage(Context context, String url, String title, String desc, Bitmap scaleBmp) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        shareUrlHandler(url,title,desc,scaleBmp);
    }

    /**
     * 分享网页
     *
     **/
    private void shareUrlHandler(String url, String title, String desc, Bitmap scaleBmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // scaleBmp must be non-null; it is scaled without a check and with no exception handler
        // around it.
        Bitmap bmp = Bitmap.createScaledBitmap(scaleBmp, THUMB_SIZE, THUMB_SIZE, true);
        if (bmp != scaleBmp) scaleBmp.recycle();
        msg.thumbData = bmpToByteArray(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = handleTargetScene(shareTargetScene);
        iwxapi.sendReq(req);

    }

    /**
     * 分享视频
     *
     **/
    public void shareVideo(Context context, String videoUrl, String title, String desc, Bitmap scaleBmp) {
        if (!iwxapi.isWXAppInstalled()) {
            handleNotInstalled(context);
            return;
        }
        shareVideoHandler(videoUrl,title,desc,scaleBmp);
    }

    /**
     * 分享视频
     *
     **/
    private void shareVideoHandler(String videoUrl, String title, String desc, Bitmap scaleBmp) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = title;
        msg.description = desc;
        // A video thumbnail is optional; with a null bitmap, thumbData stays unset.
        if (scaleBmp != null){
            Bitmap bmp = Bitmap.createScaledBitmap(scaleBmp, THUMB_SIZE, THUMB_SIZE, true);
            if (bmp != scaleBmp) scaleBmp.recycle();
            msg.thumbData = bmpToByteArray(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = handleTargetScene(shareTargetScene);
        iwxapi.sendReq(req);

    }

    /**
     * 图片压缩
     *
     **/
    private byte[] bmpToByteArray(Bitmap bmp) {
        // 1024*32 = 32768 bytes.
        return bmpToByteArray(bmp,1024*32);
    }

    /**
     * 图片压缩
     * 大小不能大于32KB
     * @param bmp 原图
     * @param maxBytes 最大字节数
     */
    private byte[] bmpToByteArray(Bitmap bmp, int maxBytes) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 5 while the output is over maxBytes and quality is
        // above 20. That allows at most 17 encodings (100, 95, …, 20); if quality 20 is still too
        // large, the oversize bytes are returned anyway.
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
        while (output.toByteArray().length > maxBytes && options > 20) {
            output.reset(); //清空output
            options -= 5;//每次都减少5
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//以options质量压缩，把压缩后的数据存放到output中
        }
        // The input bitmap is recycled here, so the call must be the last use of that bitmap.
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("QUALELIO-SHARE", "wechat设置缩略图，压缩后大小："+result.length);
        return result;
    }

    /**
     * 分享的唯一标识
     *
     **/
    private String buildTransaction(final String type) {
        // The result is the type followed by the millisecond clock, or just the clock when type is
        // null. Two requests of the same type in the same millisecond get equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到的场景
     *
     **/
    private int handleTargetScene(int target){
        // For example, 3 gives the chat session, 2 gives favourites, and 1, 0 or -5 all give the
        // timeline.
        if (target == 3){
            return  SendMessageToWX.Req.WXSceneSession;
        }else if (target == 2){
            return  SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneTimeline;
    }

}
