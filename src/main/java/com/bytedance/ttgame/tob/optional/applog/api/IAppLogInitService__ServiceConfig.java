/*
 * Builds AppLogInitService as the implementation of IAppLogInitService. ServiceManager can reach
 * this class through its "<interface>__ServiceConfig" name or through a module register, and it
 * calls newInstance. newInstance only delegates to createInstance, the typed factory, which
 * returns a new object each call, so caching is left to ServiceManager.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IAppLogInitService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"29590a80bed735e61b8a1f8532e30750");
        if (patchProxyResult!=null){
            return patchProxyResult.result;
        }
        return createInstance();
    }

    /**
     * Typed counterpart of newInstance, returning a new instance on each call.
     */
    public IAppLogInitService createInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"29590a80bed735e61b8a1f8532e30750");
        if (patchProxyResult!=null){
            return (IAppLogInitService)patchProxyResult.result;
        }
        return new AppLogInitService();
    }

    @Override
    public String getApiName() {
        // Plain strings, so they must be kept in step by hand with the imported types if either is
        // renamed or moved.
        return "com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService";
    }

    /**
     * Reports true, marking AppLogInitService as a lifecycle service.
     */
    @Override
    public boolean isLifecycle() {
        return true;
    }
}
