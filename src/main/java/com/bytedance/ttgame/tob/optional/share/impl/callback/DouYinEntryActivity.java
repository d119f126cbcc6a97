/*
 * Entry activity that finishes itself as soon as it is created and hands its launching intent to
 * the plugin service, addressed to the "jaldalix.plugin.share" plugin.
 */
package com.bytedance.ttgame.tob.optional.share.impl.callback;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DouYinEntryActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null PatchProxy result means a patch ran in place of this method, so the original
        // body is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "78ac3bce2642d648335642d3cb636d49") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        finish();
        ServiceManager.getService(IPluginService.class).startActivity(this, getIntent(), "jaldalix.plugin.share");
    }
}
