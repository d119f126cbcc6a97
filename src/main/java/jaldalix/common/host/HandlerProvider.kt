/*
 * Creates a Handler bound to a newly started background HandlerThread, which is never quit.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.HandlerThread

internal object HandlerProvider {
    fun createHandler(): Handler {
        val handlerThread = HandlerThread("DebugModeManager")
        handlerThread.start()
        return Handler(handlerThread.looper)
    }
}
