// Stand-in for the Volcengine Zeus plugin framework (com.volcengine.zeus), which no registry
// serves: the AppCompat host activity that stands for an activity of the plugin it names.
package com.volcengine.zeus.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class GenerateProxyAppCompatActivity extends AppCompatActivity {

    public abstract String getPluginPkgName();
}
