/*
 * Supplies AwemeService as the implementation of IAwemeService. ServiceManager finds it under the
 * "<interface>__ServiceConfig" name or through a module register and calls newInstance.
 * newInstance forwards to the typed createInstance, which allocates a new object on each call, so
 * callers should cache the result rather than call it repeatedly.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IAwemeService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"fb4c6da476315ad13e124a3bfd6f03f7");
        if (patchProxyResult!=null){
            return patchProxyResult.result;
        }
        return createInstance();
    }

    /**
     * Returns a newly constructed AwemeService on every call.
     */
    public IAwemeService createInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"fb4c6da476315ad13e124a3bfd6f03f7");
        if (patchProxyResult!=null){
            return (IAwemeService)patchProxyResult.result;
        }
        return new AwemeService();
    }

    @Override
    public String getApiName() {
        // These literals must keep matching the real interface and implementation names when
        // either moves.
        return "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService";
    }

    /**
     * Reports true, marking AwemeService as a lifecycle service.
     */
    @Override
    public boolean isLifecycle() {
        return true;
    }
}
