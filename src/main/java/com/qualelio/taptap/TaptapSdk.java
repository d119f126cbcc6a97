/*
 * Wraps the TapTap SDK for a game. A single shared instance first initializes the SDK with client
 * credentials, then runs login and content sharing, and turns each SDK outcome into a call on a
 * listener the caller supplies. Login success is reported as a small JSON string built from the
 * access token, while share results are mapped from the SDK's integer return code. The listeners,
 * scope, credentials and log flag are static, so every caller shares them, and setEnableDebug must
 * run before initSdk for the log setting to reach the SDK options.
 */
package com.qualelio.taptap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.share.TapTapShareBuilder;
import com.taptap.sdk.share.utils.TapTapShareUtil;

import java.util.ArrayList;

public class TaptapSdk {

	

	 /**
	  * Read only when initSdk builds the options, so changing it later does not affect an SDK that
	  * is already initialized.
	  */
	 private static boolean enableLogFlag;

	 public void setEnableDebug(boolean flag)
	 {
		 enableLogFlag=flag;
	 }

	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static final TaptapSdk  instance = new TaptapSdk();
    
 // private constructor to avoid client applications to use constructor
    private TaptapSdk(){}

    public static TaptapSdk getInstance(){
        return instance;
    }

    /**
     * Set to true only after TapTapSdk.init returns; nothing resets it, and logout leaves it true.
     */
    private boolean inited=false;

    public boolean hasInited()
    {
        return inited;
    }

    /**
     * Stores the credentials in the static fields and passes them, with region 0 and the log flag,
     * to the SDK; calling it again initializes again with the new values.
     */
    public void initSdk(Context context,String clientId,String clientToken)
    {
        CLIENT_ID = clientId;
        CLIENT_TOKEN = clientToken;
        // Tap 开发者中心获取 clientId，clientToken
        TapTapSdkOptions options = new TapTapSdkOptions(
                CLIENT_ID, // clientId
                CLIENT_TOKEN, // clientToken
                0 // 游戏所在区域
        );

        options.setEnableLog(enableLogFlag);
        TapTapSdk.init(context, options);

        inited=true;
    }

     /**
      * Default callbacks: success does nothing, and fail and cancel only log, so subclasses
      * override just what they need.
      */
     public static class TaptapListener {
        public void onSuccess(String result){}
        public void onFail(String message) {Log.d("TapTap-SDK", "LOGIN FAIL: "+message);}
        public void onCancel(){Log.d("TapTap-SDK", "LOGIN CANCEL");}
    }

    public static class TaptapShareListener {
        public void onSuccess(){}
        public void onFail(String message) {}
        public void onNonInstalled() {}
        public void onCancel(){}
    }

    private static String CLIENT_ID;
    private static String CLIENT_TOKEN;

    /**
     * The one scope requested at login, also echoed back in the success JSON's "scope" field.
     */
    public static String scope = "public_profile";
    /**
     * Handed to the share builder as its fail URL; it stays null unless a caller sets it before
     * share.
     */
    public String failUrl;

    public static TaptapListener taptapListener;

    public void setTaptapListener(TaptapListener listener)
    {
        taptapListener=listener;
    }


    /**
     * Results go to the static taptapListener, which has to be set through setTaptapListener
     * before the SDK calls back.
     */
    public void login(Activity activity) {
        // 执行登录
        TapTapLogin.loginWithScopes(
                activity,
                new String[]{scope}, // 自定义权限
                new TapTapCallback<TapTapAccount>() { // 注册登录回调
                    @Override
                    public void onSuccess(TapTapAccount account) {
                        Log.d("TapTap-SDK", "tap登录成功！");


                        AccessToken accessToken= account.getAccessToken();

                        // Built by plain concatenation, e.g. kid "k1", mac key "m2" and the
                        // default scope give {"kid":
                        // "k1","mac_key":"m2","scope":"public_profile"}.
                        String result= "{\"kid\": \""+accessToken.getKid()+"\",\"mac_key\":\""+accessToken.getMacKey()+"\",\"scope\":\""+scope+"\"}";

                        taptapListener.onSuccess(result);
                    }

                    @Override
                    public void onFail(TapTapException exception) {
                        Log.d("TapTap-SDK", "tap登录失败！"+exception.getMessage());

                        // The caller gets a fixed message; the exception text only reaches the
                        // log.
                        taptapListener.onFail("tap登录失败");
                    }
                    @Override
                    public void onCancel() {
                        Log.d("TapTap-SDK", "用户取消登录");

                        taptapListener.onCancel();
                    }
                });
    }


    /**
     * Signs out of TapTap only; inited and both listeners keep their values.
     */
    public void logout()
    {
        TapTapLogin.logout();
    }


    public  static TaptapShareListener taptapShareListener;

    public void setTaptapShareListener(TaptapShareListener listener)
    {
        taptapShareListener=listener;
    }

   public void share(final Activity activity,String title,String contents,ArrayList<Uri> footerImageUrls,String hashtagId,String groupLabelId)
   {

       // Sharing needs a TapTap client that is both installed and able to share; if either check
       // fails, onNonInstalled fires and no share is attempted.
       if (!(TapTapShareUtil.checkTapTapInstall(activity) && TapTapShareUtil.checkTapTapSupportShare(activity))) {
           Log.d("TapTap-SDK", "SHARE FAIL NonSupport");
           taptapShareListener.onNonInstalled();
           return;
       }

       TapTapShareBuilder builder = new TapTapShareBuilder();


       builder.addTitle(title)
               .addContents(contents);

       // Optional parts are added only when present, so a null or empty image list, a null hashtag
       // id and a null group label id are all skipped.
       if (footerImageUrls!=null&&footerImageUrls.size()>0) {
           builder.addFooterImageUrls(footerImageUrls);
       }

       if(hashtagId!=null) {
           builder.addHashtagIds(hashtagId);
       }

       if(groupLabelId!=null)
       {
           builder.addGroupLabelId(groupLabelId);
       }
       builder.setFailUrl(failUrl);

       // -1 also goes to onNonInstalled, 0 (handed to TapTap) to onSuccess, and any other code
       // reaches onFail with the code in brackets, e.g. "[3]".
       int code = builder.build().share(activity);

       // -1: TapTap not installed, 0: success
       switch(code)
       {
           case -1: {
               Log.d("TapTap-SDK", "SHARE FAIL ERROR_NOT_INSTALL");
               taptapShareListener.onNonInstalled();
               break;
           }
           case 0:{
               taptapShareListener.onSuccess();
               break;
           }
           default:{
               Log.d("TapTap-SDK", "SHARE FAIL: "+code);
               taptapShareListener.onFail("抱歉，暂时不支持分享["+code+"]");
               break;
           }
       }
   }

    /**
     * Posts the dialog to the UI thread, so it can be called from any thread; the single button
     * only closes it, and back or outside touches cannot.
     */
    private void _openShareFailDlg(final Activity activity, final String msg) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("失败了")
                        .setMessage(msg);

                builder.setPositiveButton("确定",null);

                builder.setCancelable(false);

                builder.create().show();
            }});
    }


}
