/*
 * Supplies an AppLogDelegate as a no-argument function, building a new Douyin or default delegate
 * on every call.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.DefaultAppLogDelegate
import jaldalix.common.host.DouyinAppLogDelegate

object AppLogDelegateFactory : () -> AppLogDelegate {
    override fun invoke(): AppLogDelegate {
        return createAppLogDelegate()
    }

    private fun createAppLogDelegate(): AppLogDelegate {
        // The channel flag is read from the core data service on each call, so the choice follows
        // whatever that service reports at that moment.
        return if (ServiceManager.getService(ICoreDataService::class.java).isDouyinChannel) {
            DouyinAppLogDelegate()
        } else {
            DefaultAppLogDelegate()
        }
    }
}
