/*
 * Supplies a BaseHostDelegate as a no-argument function; each invoke builds a new instance, so
 * callers never share one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.BaseHostDelegate

object BaseHostDelegateFactory : () -> BaseHostDelegate {
    private fun createBaseHostDelegate(): BaseHostDelegate {
        return BaseHostDelegate()
    }

    override fun invoke(): BaseHostDelegate {
        return createBaseHostDelegate()
    }
}
