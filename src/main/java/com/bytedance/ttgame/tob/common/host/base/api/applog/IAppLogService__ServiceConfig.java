package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * An auto config class for {@link IServiceConfig}.
 * DON'T EDIT!!!
 */
public class IAppLogService__ServiceConfig implements com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig {
    /**
     * Hot-patch hook. When a patch covers a method, the patch result is returned instead of the
     * method body.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Init ImplClz instance
     *
     * @return an instance of impl class.
     */
    @Override
    public Object newInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be25aabb636f7e64470fd4352504280d");
        if (proxy != null) {
            return proxy.result;
        }

        // Delegates to the typed variant so both entry points build the instance the same way.
        return createInstance();
    }


    public com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService createInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be25aabb636f7e64470fd4352504280d");
        if (proxy != null) {
            return (com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService) proxy.result;
        }

        // Each call constructs a new AppLogService. This config holds no instance, so any reuse
        // depends on how the registry caches it.
        return new AppLogService();
    }
    
    /**
     * Get ServiceApi name
     *
     * @return com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService name
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService";
    }

    /**
     * Get ImplClz name.
     *
     * @return com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService name
     */
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService";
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
