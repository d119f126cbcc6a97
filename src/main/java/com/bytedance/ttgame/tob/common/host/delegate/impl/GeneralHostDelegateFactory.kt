/*
 * Supplies a GeneralHostDelegate as a no-argument function; each invoke builds a new instance
 * rather than reusing an earlier one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import jaldalix.common.host.GeneralHostDelegate

object GeneralHostDelegateFactory : () -> GeneralHostDelegate {
    private fun createGeneralHostDelegate(): GeneralHostDelegate {
        return GeneralHostDelegate()
    }

    override fun invoke(): GeneralHostDelegate {
        return createGeneralHostDelegate()
    }
}
