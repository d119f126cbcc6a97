package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.PluginContextFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * An auto config class for {@link IServiceConfig}.
 * DON'T EDIT!!!
 */
public class IPluginContext__ServiceConfig implements com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig {
    /**
     * Hot-patch hook. A patched method returns the patch result instead of running its body.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Init ImplClz instance
     *
     * @return an instance of impl class.
     */
    @Override
    public Object newInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be9debd26be0cdb229f21f059c4fa630");
        if (proxy != null) {
            return proxy.result;
        }

        // Delegates to the typed variant so both entry points create the instance the same way.
        return createInstance();
    }


    public com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext createInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be9debd26be0cdb229f21f059c4fa630");
        if (proxy != null) {
            return (com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext) proxy.result;
        }

        // A new factory is made on every call, and this config keeps no instance of its own.
        return new PluginContextFactory().create_2();
    }
    
    /**
     * Get ServiceApi name
     *
     * @return com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext name
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext";
    }

    /**
     * Get ImplClz name.
     *
     * @return com.bytedance.ttgame.tob.common.host.main.BaseChannel name
     */
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }

    /**
     * Is instance a Fragment
     *
     * @return whether ImplClz is a Activity/Fragment
     */
    @Override
    public boolean isLifecycle() {
        // False means the service is not bound to an Activity or Fragment lifecycle.
        return false;
    }
}
