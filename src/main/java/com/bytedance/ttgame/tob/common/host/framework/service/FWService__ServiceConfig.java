/*
 * Describes to the service framework how to provide FWService: one method names the interface,
 * another names the FWServiceImpl class, and isLifecycle reports false. newInstance goes through
 * createInstance, which returns a new FWServiceImpl on each call. Each creating method first asks
 * PatchProxy, and a non-null result from it is returned in place of the built object.
 */
package com.bytedance.ttgame.tob.common.host.framework.service;

import com.bytedance.ttgame.tob.common.host.base.impl.framework.FWServiceImpl;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * FWService  service config
 */
public class FWService__ServiceConfig implements IServiceConfig {
    /**
     * Static hook that PatchProxy reads on each guarded call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.framework.service.FWService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.framework.FWServiceImpl";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0c26899d2c8f86b6caff83d44cf01b61");
        if (result != null) {
            return result.result;
        }
        // Shared path, so a patch on createInstance also takes effect for newInstance.
        return createInstance();
    }

    public FWService createInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0c26899d2c8f86b6caff83d44cf01b61");
        if (result != null) {
            return (FWService) result.result;
        }
        // No caching here; any reuse of the instance is up to the caller of newInstance.
        return new FWServiceImpl();
    }


}
