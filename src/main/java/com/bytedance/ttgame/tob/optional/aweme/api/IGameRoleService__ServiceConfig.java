/*
 * Creates GameRoleServiceImpl for the IGameRoleService interface, whose implementation name
 * differs from its interface name. ServiceManager reaches this config through its
 * "<interface>__ServiceConfig" name or a module register. newInstance forwards to the typed
 * createInstance, and each call yields a distinct object, so a single shared service depends on
 * ServiceManager caching it.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.GameRoleServiceImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IGameRoleService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"b7495b64af507775be9b48b1f806fc79");
        if (patchProxyResult!=null){
            return patchProxyResult.result;
        }
        return createInstance();
    }

    /**
     * Allocates a new GameRoleServiceImpl each time it is called.
     */
    public IGameRoleService createInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"b7495b64af507775be9b48b1f806fc79");
        if (patchProxyResult!=null){
            return (IGameRoleService)patchProxyResult.result;
        }
        return new GameRoleServiceImpl();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.GameRoleServiceImpl";
    }

    /**
     * Reports true, marking GameRoleServiceImpl as a lifecycle service.
     */
    @Override
    public boolean isLifecycle() {
        return true;
    }
}
