/*
 * Starts a Douyin login and routes its outcome to the SDK's static login listener. It rejects an
 * empty or null app id, initialises the shared DouyinSdk, and registers a listener whose success
 * passes the returned code to ThirdLoginMgr.gotoAuthorization. It then asks the SDK to log in, and
 * a refused request is reported as a failure.
 */
package com.qualelio.login;

import android.app.Activity;
import android.text.TextUtils;

import com.qualelio.douyin.DouyinSdk;
import com.qualelio.taomeesdk.Error;
import com.qualelio.util.LogUtil;

public class DouYinLoginMgr extends ThirdLoginMgr {

   public DouYinLoginMgr() {
       // Sets the inherited type field that names this login channel.
       type = "douyin_app";
   }

   @Override
   protected void thirdLoginHandler(final Activity activity, String appId) {
       if (TextUtils.equals(appId, "") || appId == null) {
           QualelioSDKLogin.loginResult.onFail(
                   new Error(Error.Code.APPID_REQUIRED, null, "请正确设置douyin appid"));
           return;
       }
       DouyinSdk dySdk = DouyinSdk.getInstance();
       dySdk.initSdk(appId, activity);
       // The listener is registered before login is called, so it is in place for whatever result
       // Douyin sends back.
       dySdk.setDyListener(new DouyinSdk.DouYinListener() {
           @Override
           public void onLoginSuccess(String code) {
               ThirdLoginMgr.gotoAuthorization(code);
           }

           @Override
           public void onFail(String errorMsg) {
               QualelioSDKLogin.loginResult.onFail(
                       new Error(Error.Code.THIRDAPP_ERROR, null,errorMsg)
               );
           }

           @Override
           public void onCancel() {
               QualelioSDKLogin.loginResult.onCancel();
           }
       });
       LogUtil.d("douyin rdy to open: " + appId);
       // login is false when the request cannot reach the Douyin app, e.g. it is not installed.
       if (!dySdk.login(activity)) {
           QualelioSDKLogin.loginResult.onFail(new Error(Error.Code.THIRD_APP_NONINSTALL, null, "请先安装抖音"));
       }
   }
}
