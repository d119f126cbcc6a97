// Stand-in for the Volcengine Zeus plugin framework (com.volcengine.zeus), which no registry
// serves: the host activity that stands for an activity of the plugin it names.
package com.volcengine.zeus.activity;

import android.app.Activity;

public abstract class GenerateProxyActivity extends Activity {

    public abstract String getPluginPkgName();
}
