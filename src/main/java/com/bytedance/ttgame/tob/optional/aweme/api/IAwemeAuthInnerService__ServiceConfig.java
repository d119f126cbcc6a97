/*
 * Builds AwemeAuthInnerService for the IAwemeAuthInnerService interface. The untyped newInstance
 * that ServiceManager calls hands off to createInstance, so both return the same kind of object. A
 * fresh instance comes back on every call, and only ServiceManager's cache makes it a single
 * shared service.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeAuthInnerService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IAwemeAuthInnerService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"9acb73c2ca569ec96ba895aec694029a");
        if (patchProxyResult!=null){
            return patchProxyResult.result;
        }
        return createInstance();
    }

    /**
     * Each call constructs a new AwemeAuthInnerService.
     */
    public IAwemeAuthInnerService createInstance() {
        PatchProxyResult patchProxyResult =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"9acb73c2ca569ec96ba895aec694029a");
        if (patchProxyResult!=null){
            return (IAwemeAuthInnerService)patchProxyResult.result;
        }
        return new AwemeAuthInnerService();
    }

    @Override
    public String getApiName() {
        // The API and implementation names are string literals that do not follow renames of the
        // imported classes.
        return "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.AwemeAuthInnerService";
    }

    /**
     * Unlike the other configs here, this one reports false, so it is not marked as a lifecycle
     * service.
     */
    @Override
    public boolean isLifecycle() {
        return false;
    }
}
