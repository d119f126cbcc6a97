/*
 * Entry activity that runs before the game. On first start it shows a privacy dialog and opens
 * GameActivity only after the user confirms. On later starts it opens the game at once. In both
 * cases it finishes itself after starting GameActivity.
 */
package com.qualelio.brige;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qualelio.module.TMSDKVersionHandler;
import com.qualelio.taomeesdk.AppPrivacyHandler;

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The version handler is set up with the application before the privacy check, so it runs
        // on every launch.
        TMSDKVersionHandler.init(getApplication());

        AppPrivacyHandler handler = new AppPrivacyHandler(this, "v1.0.0.1");
        handler.setConfirmResult(new AppPrivacyHandler.privacyResult() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // Only a confirmed dialog reaches the game; no other path in this callback starts
                // it.
                startGameActivity();
            }
        });
        // These authorisation types are set before the dialog can be shown, so the dialog can
        // request them.
        handler.setAuthTypes("storage,device");

        if(handler.isFirstStart()){
            handler.showPrivacyDialog();
        }else {
            startGameActivity();
        }
    }

    private void startGameActivity(){
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        // finish() removes the launcher from the back stack, so Back from the game does not return
        // to it.
        finish();
    }
}
