/*
 * Implements IRetrofit on top of TTNet's Retrofit. The instance is built once in the constructor
 * by TTRetrofitFactory for the given host URL, and every create call reuses it unless PatchProxy
 * returns a result first.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * TTRetrofit.
 * Support TTNet
 */

public class TTRetrofit implements IRetrofit {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built once per TTRetrofit and never reassigned, so all services created here share one host
     * URL and setup.
     */
    final Retrofit retrofit;


    public TTRetrofit(String hostUrl) {
        retrofit = TTRetrofitFactory.createCompatibleRetrofit(hostUrl);
    }

    @Override
    public <T> T create(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false,
                "81985f49a82b9d8cef5026ad9279659b");
        if (result != null) {
            return (T) result.result;
        }
        // Each call returns a new service proxy backed by the same Retrofit.
        return retrofit.create(service);
    }

}
