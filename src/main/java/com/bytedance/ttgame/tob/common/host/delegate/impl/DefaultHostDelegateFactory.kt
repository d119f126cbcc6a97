/*
 * Supplies a DefaultHostDelegate as a no-argument function; each invoke builds a new instance
 * rather than reusing an earlier one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.DefaultHostDelegate

object DefaultHostDelegateFactory : () -> DefaultHostDelegate {
    private fun createDefaultHostDelegate(): DefaultHostDelegate {
        return DefaultHostDelegate()
    }

    override fun invoke(): DefaultHostDelegate {
        return createDefaultHostDelegate()
    }
}
