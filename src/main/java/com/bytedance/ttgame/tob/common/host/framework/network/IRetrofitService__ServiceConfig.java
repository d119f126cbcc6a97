/*
 * Describes to the service framework how to provide the network Retrofit service: two methods
 * return the fully qualified names of the interface and its implementation, and isLifecycle
 * reports false. newInstance hands off to createInstance, which builds a fresh RetrofitService on
 * each call. Both creating methods first ask PatchProxy, and a non-null result from it is returned
 * in place of the built object.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * IRetrofitService service config
 */
public class IRetrofitService__ServiceConfig implements IServiceConfig {
    /**
     * Hook read by PatchProxy on each guarded call, shared by every instance because it is static.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1cd7488f154658f750b97365d44a31ab");
        if (result != null) {
            return result.result;
        }
        // Routing through createInstance keeps one construction path, so a patch on either method
        // is honoured.
        return createInstance();
    }

    public IRetrofitService createInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1cd7488f154658f750b97365d44a31ab");
        if (result != null) {
            return (IRetrofitService) result.result;
        }
        return new RetrofitService();
    }


}
