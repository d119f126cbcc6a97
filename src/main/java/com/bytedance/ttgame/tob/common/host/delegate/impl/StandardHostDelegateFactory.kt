/*
 * Supplies a StandardHostDelegate as a no-argument function; each invoke builds a new instance, so
 * no two callers receive the same object.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.StandardHostDelegate

object StandardHostDelegateFactory : () -> StandardHostDelegate {
    private fun createStandardHostDelegate(): StandardHostDelegate {
        return StandardHostDelegate()
    }

    override fun invoke(): StandardHostDelegate {
        return createStandardHostDelegate()
    }
}
