package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * An auto config class for {@link IServiceConfig}.
 * DON'T EDIT!!!
 */
public class GBCommonApi__ServiceConfig implements com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig {
    /**
     * Hot-patch hook. When it is set and a patch covers a method, that method returns the patch
     * result instead of running its own body.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Init ImplClz instance
     *
     * @return an instance of impl class.
     */
    @Override
    public Object newInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return proxy.result;
        }

        // Delegates to the typed variant, so the untyped registry entry and direct callers share
        // one construction path.
        return createInstance();
    }


    public com.bytedance.ttgame.tob.common.host.api.GBCommonApi createInstance() {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return (com.bytedance.ttgame.tob.common.host.api.GBCommonApi) proxy.result;
        }

        // A new factory is made on every call, and this config keeps no instance of its own.
        return new com.bytedance.ttgame.tob.common.host.main.GBCommonApiFactory().create_2();
    }
    
    /**
     * Get ServiceApi name
     *
     * @return com.bytedance.ttgame.tob.common.host.api.GBCommonApi name
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.api.GBCommonApi";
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
