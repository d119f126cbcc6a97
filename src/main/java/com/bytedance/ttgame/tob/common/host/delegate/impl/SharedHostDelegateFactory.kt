/*
 * Supplies a SharedHostDelegate as a no-argument function; each invoke builds a new instance
 * rather than reusing an earlier one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.SharedHostDelegate

object SharedHostDelegateFactory : () -> SharedHostDelegate {
    private fun createSharedHostDelegate(): SharedHostDelegate {
        return SharedHostDelegate()
    }

    override fun invoke(): SharedHostDelegate {
        return createSharedHostDelegate()
    }
}
