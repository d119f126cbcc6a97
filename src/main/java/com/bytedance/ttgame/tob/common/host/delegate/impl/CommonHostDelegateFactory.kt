/*
 * Supplies a CommonHostDelegate as a no-argument function; each invoke builds a new instance
 * rather than reusing an earlier one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.CommonHostDelegate

object CommonHostDelegateFactory : () -> CommonHostDelegate {
    private fun createCommonHostDelegate(): CommonHostDelegate {
        return CommonHostDelegate()
    }

    override fun invoke(): CommonHostDelegate {
        return createCommonHostDelegate()
    }
}
