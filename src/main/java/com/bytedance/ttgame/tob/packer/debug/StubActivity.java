/*
 * Gives the debug build a set of proxy activity classes whose getPluginPkgName reports the debug
 * plugin's package. Each public stub overrides the method and first asks PatchProxy whether a
 * patch replaces it. If not, it defers to ProxyActivity or ProxyAppCompatActivity, which run the
 * same check and then call getDebugPluginPkgName. Every class keeps its own static
 * changeQuickRedirect hook and passes its own hash string, so a patch can replace any single
 * method; unpatched, every stub resolves to the same name.
 */
package com.bytedance.ttgame.tob.packer.debug;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class StubActivity {
    /**
     * Hook that PatchProxy consults for this class's methods; each nested class declares its own
     * field rather than sharing this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String getDebugPluginPkgName() {
        // The receiver is null and the static flag is true because this method is static; a
        // non-null result means a patch supplied the return value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d4eea4c665a3f3e6a25cd21520ac7783");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Evaluates to "jaldalix.plugin.debug", replacing "common" in "jaldalix.plugin.common" with
        // "debug".
        return "jaldalix.plugin.common".replace("common", "debug");
    }

    /**
     * Adds only a patch check over ProxyActivity, so without a patch it reports the same debug
     * package name as Activity.
     */
    public static class Activity_T extends ProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2e8ef4f81f61f07175b6fd1b607207bf");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same resolution as Activity_T: a patch check first, then ProxyActivity's debug package name.
     */
    public static class Activity extends ProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d9024e8f418ad2de57a5396ce797efc0");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * App-compat counterpart of Activity_T; unpatched, it inherits the debug package name through
     * ProxyAppCompatActivity.
     */
    public static class AppCompat_T extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f0fa36959eb8d90e9086135dc019c878");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Defers to ProxyAppCompatActivity after its own patch check, like AppCompat_T.
     */
    public static class AppCompat extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aeb23083ea01126a269943c2de84428d");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same path as AppCompat; its override differs only in the hash it hands to PatchProxy.
     */
    public static class AppCompat_Portrait extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c680071b484d42719a94854ed7b7618f");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Package-private base for the plain-activity stubs, joining GenerateProxyActivity to the
     * debug package name.
     */
    static class ProxyActivity extends GenerateProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1cfb3d3a2449a83b016a704bc374bfc7");
            if (proxy != null) {
                return (String) proxy.result;
            }
            // Both bases call the one static helper, so the debug name is built in a single place
            // and a patch on the helper affects every stub.
            return StubActivity.getDebugPluginPkgName();
        }
    }

    /**
     * App-compat base with the same two-step resolution as ProxyActivity, extending
     * GenerateProxyAppCompatActivity instead.
     */
    static class ProxyAppCompatActivity extends GenerateProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.volcengine.zeus.activity.GenerateProxyAppCompatActivity
        public String getPluginPkgName() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "19999973723ab6d4c347f73fb7a8336f");
            if (proxy != null) {
                return (String) proxy.result;
            }
            return StubActivity.getDebugPluginPkgName();
        }
    }
}
