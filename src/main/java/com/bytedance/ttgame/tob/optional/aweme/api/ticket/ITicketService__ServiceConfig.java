/*
 * Describes TicketService to the service framework as the implementation behind ITicketService.
 * newInstance defers to createInstance, which builds a new TicketService unless the PatchProxy
 * hook returns a non-null result, while the two name getters report both classes as string
 * literals.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.ticket.TicketService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITicketService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ITicketService__ServiceConfig() {
    }

    public Object newInstance() {
        // A non-null PatchProxy result replaces the whole method body, so createInstance is then
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5131699c657fbf42868dd9cb0c6f7f7a");
        if (proxy != null) {
            return proxy.result;
        } else {
            return this.createInstance();
        }
    }

    public ITicketService createInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5131699c657fbf42868dd9cb0c6f7f7a");
        if (proxy != null) {
            return (ITicketService) proxy.result;
        } else {
            return new TicketService();
        }
    }

    /**
     * Returns true, unlike the delegate config, marking this service as lifecycle-aware.
     */
    public boolean isLifecycle() {
        return true;
    }

    /**
     * Kept as a literal, so renaming either class means updating this string too.
     */
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.ticket.TicketService";
    }

    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService";
    }
}
