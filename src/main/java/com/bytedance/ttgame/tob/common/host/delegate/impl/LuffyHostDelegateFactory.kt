/*
 * Supplies a LuffyHostDelegate as a no-argument function, building a new delegate on each invoke.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.library.luffy.Luffy

import jaldalix.common.host.LuffyHostDelegate

object LuffyHostDelegateFactory : () -> LuffyHostDelegate {
    private fun createLuffyHostDelegate(): LuffyHostDelegate {
        // Luffy.getInstance() is called per invoke, and the new delegate wraps whatever it returns
        // then.
        return LuffyHostDelegate(Luffy.getInstance())
    }

    override fun invoke(): LuffyHostDelegate {
        return createLuffyHostDelegate()
    }
}
