package com.qualelio.brige;

import android.content.Intent;
import android.os.Bundle;

import com.carrier.onekey.OneKeyLogin;
import com.qualelio.qqsdk.QQSdk;
import com.qualelio.share.WeiboShareMgr;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.unity3d.player.UnityPlayerActivity;
import com.xingin.xhssharesdk.core.XhsShareSdk;

/**
 * The Unity player activity of the game. It sets up the bridge on creation and hands the SDKs the
 * events they need from the activity: the return to the foreground and the other apps' results.
 */
public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrigeCenter.getInstance().initial(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrigeCenter.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK takes only the answers to its own requests; Weibo's is the rest.
        if (QQSdk.getInstance().onActivityResult(requestCode, resultCode, data)
                || TapTapLogin.onActivityResult(requestCode, resultCode, data)
                || TapTapUpdate.onActivityResult(requestCode, resultCode, data)
                || XhsShareSdk.onActivityResult(requestCode, resultCode, data)
                || OneKeyLogin.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        WeiboShareMgr.onShareListener(requestCode, resultCode, data);
    }
}
