package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * An auto config class for {@link IServiceConfig}.
 * DON'T EDIT!!!
 */
public class IPluginService__ServiceConfig implements com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig {
    /**
     * Hot-patch hook. When a patch covers a method, the patch result replaces the body below it.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Init ImplClz instance
     *
     * @return an instance of impl class.
     */
    @Override
    public Object newInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d5a768df6c509d44e529c8ad843bbe37");
        if (proxy != null) {
            return proxy.result;
        }

        // Delegates to the typed variant so the registry and direct callers share one construction
        // path.
        return createInstance();
    }


    public com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService createInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d5a768df6c509d44e529c8ad843bbe37");
        if (proxy != null) {
            return (com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService) proxy.result;
        }

        // Every call builds a new PluginService. Nothing here caches it, so reuse depends on the
        // registry.
        return new PluginService();
    }
    
    /**
     * Get ServiceApi name
     *
     * @return com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService name
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService";
    }

    /**
     * Get ImplClz name.
     *
     * @return com.bytedance.ttgame.tob.common.host.main.plugin.PluginService name
     */
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.plugin.PluginService";
    }

    /**
     * Is instance a Fragment
     *
     * @return whether ImplClz is a Activity/Fragment
     */
    @Override
    public boolean isLifecycle() {
        // False means the service has no Activity or Fragment lifecycle.
        return false;
    }
}
