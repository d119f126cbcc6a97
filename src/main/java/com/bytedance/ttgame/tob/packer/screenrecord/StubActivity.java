/*
 * Supplies the screen-record plugin's proxy activity classes, each reporting
 * PluginBuildConfig.PLUGIN_PKG_NAME from getPluginPkgName. Each public stub first asks PatchProxy,
 * using its own changeQuickRedirect hook and hash, whether a patch replaces the method. Otherwise
 * it defers to ProxyActivity or ProxyAppCompatActivity. Those two bases return the constant
 * directly, with no patch check, so every unpatched stub reports the same package name.
 */
package com.bytedance.ttgame.tob.packer.screenrecord;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class StubActivity {

    /**
     * App-compat stub whose unpatched result comes from ProxyAppCompatActivity.
     */
    public static class AppCompat_Behind_SingleTop1 extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            // A non-null PatchProxy result means a patch produced the value, so the inherited
            // lookup is skipped.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "262de5c9f6e2c2c09d450ab30de288cd");
            if (proxy != null) {
                return (String) proxy.result;
            }
            // Resolves to "jaldalix.plugin.screenrecord" through the base class.
            return super.getPluginPkgName();
        }
    }

    /**
     * Plain-activity stub that resolves through ProxyActivity after its own patch check.
     */
    public static class Activity_Sr_T_SingleTop1 extends ProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "db94dde87d45712475451d177ed0fcd2");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same path as Activity_Sr_T_SingleTop1; only the hash passed to PatchProxy differs.
     */
    public static class Activity_T extends ProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dcf22dfb62b823a5c5f805885056789b");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Defers to ProxyActivity unless a patch answers first.
     */
    public static class Activity extends ProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f827c3c08fcf7190516c53045ca3a0b3");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * App-compat stub with the same resolution as AppCompat_Behind_SingleTop1.
     */
    public static class AppCompat_T extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "baccfb4fe8022f2b9d02a6925383e836");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Resolves like AppCompat_T, to the screen-record package unless patched.
     */
    public static class AppCompat extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eec47b4451d506c4d156c6ede7549482");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Base for the plain-activity stubs; unlike them, its override makes no PatchProxy call and
     * returns the build constant as is.
     */
    static class ProxyActivity extends GenerateProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            return PluginBuildConfig.PLUGIN_PKG_NAME;
        }
    }

    /**
     * App-compat base mirroring ProxyActivity: it returns PluginBuildConfig.PLUGIN_PKG_NAME with
     * no patch check.
     */
    static class ProxyAppCompatActivity extends GenerateProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            return PluginBuildConfig.PLUGIN_PKG_NAME;
        }
    }
}
