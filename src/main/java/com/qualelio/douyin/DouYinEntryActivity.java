/*
 * Receives the Douyin app's replies to share and authorization requests made through DouyinSdk.
 * onCreate hands the launching intent to the shared API object, which calls back onResp or
 * onErrorIntent. These turn the outcome into calls on DouyinSdk.dyListener and then finish the
 * activity. Both DouyinSdk.douyinOpenApi and dyListener must already be set by a login or share
 * call and by setDyListener.
 */
package com.qualelio.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private final String TAG = "DouYinEntry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // douyinOpenApi is only created by login or doShare, so this activity depends on one of
        // them having run earlier in the process.
        DouyinSdk.douyinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "=========DouYinEntry Return=========");
        // As the inline notes mark, type 4 is handled as a share reply and type 2 as an
        // authorization reply; any other type is reported to the listener as a plain success.
        int type = baseResp.getType();
        if (type == 4) {// 分享回调
            Share.Response response = (Share.Response) baseResp;
            // An error code of 0 means success and -2 means cancel; any other code builds a tip,
            // so errorMsg "x" with errorCode -1 and subErrorCode 20 gives "x[-1][20]".
            if (response.errorCode == 0) {
                DouyinSdk.dyListener.onSuccess();
            }else if (response.errorCode == -2) {
                DouyinSdk.dyListener.onCancel();
            } else {
                Log.d(TAG, "=========DouYinShare Fail========= " + response.errorCode + ", subErrorCode: " + response.subErrorCode);
                String tip = response.errorMsg + "[" + response.errorCode + "][" + response.subErrorCode + "]";
                DouyinSdk.dyListener.onFail(tip);
            }
        }else if(type == 2){ // 授权回调
            Authorization.Response response = (Authorization.Response) baseResp;
            if(response.isSuccess()){
                Log.d(TAG, "=========DouYinAuthorize Success=========");

                // The authorization code is passed on as it arrives; turning it into a token
                // happens outside this class.
                DouyinSdk.dyListener.onLoginSuccess(response.authCode);
            } else if (baseResp.isCancel()) {
                DouyinSdk.dyListener.onCancel();
            } else {
                String tip = response.errorMsg + "[" + response.errorCode + "]";
                DouyinSdk.dyListener.onFail(tip);
            }
            finish();
        } else {
            Log.d(TAG, "=========DouYinEntry=========" + type);
            DouyinSdk.dyListener.onSuccess();
        }
        finish();
    }

    /**
     * Called when the intent cannot be handled; it reports a fixed failure message and closes.
     */
    @Override
    public void onErrorIntent(Intent intent) {
        //弹框提示或者其他错误的处理
        DouyinSdk.dyListener.onFail("分享系统出错,请稍后再试");
        finish();
    }
}
