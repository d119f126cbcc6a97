/*
 * Supplies a LoggerWriter as a no-argument function by reaching it through the host service's
 * logger delegate.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

object LoggerWriterSupplier : () -> LoggerWriter {
    override fun invoke(): LoggerWriter {
        // Nothing is cached here, so the whole service lookup runs again on every invoke.
        return ServiceManager.getService(HostService::class.java).aLoggerDelegate.loggerWriter
    }
}
