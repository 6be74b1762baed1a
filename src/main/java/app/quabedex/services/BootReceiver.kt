/*
 * Reopens the WebSocket through WsClient after the device boots, but only when AuthMgr, first
 * initialized from the receiver's context, reports a logged-in user.
 */
package app.quabedex.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * BroadcastReceiver: reconnects the WebSocket after the device has booted
 */
class BootReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "BootReceiver"
    }

    /**
     * Any action other than boot-completed is ignored, and on boot AuthMgr.init always runs before
     * checkAuth, so the login check never precedes initialization here.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Logger.info("Device restarted; checking reconnect requirement", TAG)

            // Initialize AuthMgr
            AuthMgr.init(context)

            // Check the login state
            if (AuthMgr.checkAuth()) {
                Logger.info("User logged in; reconnecting WebSocket", TAG)
                // Connect the WebSocket
                WsClient.connect()
            } else {
                Logger.info("User not logged in; skipping WebSocket connection", TAG)
            }
        }
    }
}
