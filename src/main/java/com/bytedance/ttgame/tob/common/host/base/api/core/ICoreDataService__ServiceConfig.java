package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * An auto config class for {@link IServiceConfig}.
 * DON'T EDIT!!!
 */
public class ICoreDataService__ServiceConfig implements com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig {
    /**
     * Hot-patch hook. When a patch covers a method, that method returns the patch result and skips
     * its own body.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Init ImplClz instance
     *
     * @return an instance of impl class.
     */
    @Override
    public Object newInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "435b72d64d0ce6d9799f3a990ad2250e");
        if (proxy != null) {
            return proxy.result;
        }

        // Delegates to the typed variant so the registry and direct callers share one construction
        // path.
        return createInstance();
    }


    public com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService createInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "435b72d64d0ce6d9799f3a990ad2250e");
        if (proxy != null) {
            return (com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService) proxy.result;
        }

        // Every call constructs a new CoreDataService. Nothing here caches it, so reuse depends on
        // the registry.
        return new CoreDataService();
    }
    
    /**
     * Get ServiceApi name
     *
     * @return com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService name
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService";
    }

    /**
     * Get ImplClz name.
     *
     * @return com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService name
     */
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService";
    }

    /**
     * Is instance a Fragment
     *
     * @return whether ImplClz is a Activity/Fragment
     */
    @Override
    public boolean isLifecycle() {
        // False means the service is not tied to an Activity or Fragment lifecycle.
        return false;
    }
}
