// Stand-in for the Unity player (com.unity3d.player), which no registry serves: the activity the
// game's own activity extends. Its content is one plain view where the game would draw; the start
// plays Unity's part instead.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
