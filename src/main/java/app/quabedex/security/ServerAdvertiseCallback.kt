/*
 * Forwards advertising results onto the transport through _post under the ticket. Success clears
 * the recovery state, and failure fails the transport with the error code in the message.
 */
package app.quabedex.security

import android.annotation.SuppressLint
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import java.util.UUID

@SuppressLint("MissingPermission")
class ServerAdvertiseCallback(
    private val transport: NearbyBluetoothTransport,
    private val ticket: UUID,
): AdvertiseCallback() {

    override fun onStartFailure(errorCode: Int) {
        transport._post(ticket) { startFailureStep(transport, errorCode) }
    }

    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
        transport._post(ticket) { startSuccessStep(transport) }
    }


    companion object {
        private fun startSuccessStep(transport: NearbyBluetoothTransport) {
            transport.recovery.clear()
        }
        private fun startFailureStep(
            transport: NearbyBluetoothTransport,
            status: Int,
        ) {
            // An errorCode of 3 produces the message advertisement_failed_3.
            transport._fail(
                IllegalStateException("advertisement_failed_$status")
            )
        }
    }
}
