/*
 * Provides one lazily created Handler for the nearby transports, running on a dedicated
 * HandlerThread, plus a factory for extra handlers of the same kind.
 */
package app.quabedex.security

import android.os.Handler
import android.os.HandlerThread

object NearbyIo {
    /** Created once, on first use. */
    val handler: Handler by lazy { createHandler() }

    /**
     * Each call starts a new thread, so the caller gets its own looper rather than the shared
     * handler.
     */
    @JvmStatic
    fun newOwnerHandler(): Handler = createHandler()

    /** Handler on a dedicated looper thread owned by the nearby transports. */
    private fun createHandler(): Handler {
        val handlerThread = HandlerThread("yino-nearby-owner")
        // The thread must be started before getLooper, which then waits until the looper exists.
        handlerThread.start()
        return Handler(handlerThread.looper)
    }
}
