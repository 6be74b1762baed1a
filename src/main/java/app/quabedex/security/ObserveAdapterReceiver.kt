/*
 * Watches adapter state broadcasts and, on the transport's owner, resets the radio when the
 * adapter's enabled state actually flips. The reset stops the radio, clears recovery, and starts
 * the radio again only when the adapter is on.
 */
package app.quabedex.security

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.UUID

@SuppressLint("MissingPermission")
class ObserveAdapterReceiver(
    private val transport: NearbyBluetoothTransport,
    private val controller: UUID,
): BroadcastReceiver() {

    override fun onReceive(_ctx: Context, intent: Intent?) {
        if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) {
            return
        }
        transport._onOwner {
            handleAdapterState(transport, controller)
        }
    }


    companion object {
        private fun handleAdapterState(
            transport: NearbyBluetoothTransport,
            asset: UUID,
        ) {
            // A receiver registered under an earlier lifetime does nothing.
            if (asset != transport.lifetime) {
                return
            }

            try {
                val enabled = transport.appContext
                    ?.getSystemService(BluetoothManager::class.java)
                    ?.adapter
                    ?.isEnabled == true
                // Repeated broadcasts with an unchanged state are ignored, and a missing context,
                // manager or adapter counts as disabled.
                if (enabled == transport.lastAdapterEnabled) {
                    return
                }
                transport.lastAdapterEnabled = enabled

                // A scheduled restart is removed from the owner handler so it cannot run after
                // this reset.
                transport.restart?.let(transport.owner::removeCallbacks)
                transport.restart = null

                transport._stopRadio()
                transport.recovery.clear()
                if (enabled) {
                    transport._startRadio()
                }
            } catch (e: Exception) {
                // Any failure during the reset is handed to _fail.
                transport._fail(e)
            }
        }
    }
}
