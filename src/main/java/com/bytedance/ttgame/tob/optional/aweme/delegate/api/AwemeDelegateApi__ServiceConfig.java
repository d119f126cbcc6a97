/*
 * Describes TobAwemeDelegateImpl to the service framework as the implementation behind
 * AwemeDelegateApi. newInstance defers to createInstance, which builds a new TobAwemeDelegateImpl
 * unless the PatchProxy hook returns a non-null result, while the name getters report both classes
 * as string literals.
 */
package com.bytedance.ttgame.tob.optional.aweme.delegate.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.delegate.impl.TobAwemeDelegateImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AwemeDelegateApi__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public AwemeDelegateApi__ServiceConfig() {
    }

    public Object newInstance() {
        // A non-null PatchProxy result is returned as is, and createInstance never runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b39f0af3c2f33c4e2fa189a21d43c069");
        if (proxy != null) {
            return proxy.result;
        } else {
            return this.createInstance();
        }
    }

    public AwemeDelegateApi createInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b39f0af3c2f33c4e2fa189a21d43c069");
        if (proxy != null) {
            return (AwemeDelegateApi) proxy.result;
        } else {
            return new TobAwemeDelegateImpl();
        }
    }

    /**
     * Returns false, so unlike the ticket service config this one is not flagged as
     * lifecycle-aware.
     */
    public boolean isLifecycle() {
        return false;
    }

    /**
     * A literal, so renaming either class means updating it here as well.
     */
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.delegate.impl.TobAwemeDelegateImpl";
    }

    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi";
    }
}
