/*
 * Receives BLE scan results and failures for one generation ticket. A result counts only while the
 * ticket equals transport.generation and discoveries.offer accepts it. A drain is then posted to
 * owner, and each drained discovery is connected through _post under its own ticket. A scan
 * failure becomes a _fail with scan_failed_ plus the error code.
 */
package app.quabedex.security

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import java.util.UUID

class StartRadioCallback(
    private val ticket: UUID?,
    private val transport: NearbyBluetoothTransport,
) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        // If offer returns false, no drain is posted for this result.
        if (ticket == transport.generation &&
            transport.discoveries.offer(NearbyBluetoothTransport.Discovery(ticket!!, result.device))
        ) {
            transport.owner.post { drainDiscoveries(transport) }
        }
    }

    /**
     * With error code 2, for example, the transport fails with scan_failed_2.
     */
    override fun onScanFailed(errorCode: Int) = transport._post(
        ticket!!,
    ) { failScan(transport, errorCode) }

    companion object {
        private fun connectDiscovered(transport: NearbyBluetoothTransport, discovery: NearbyBluetoothTransport.Discovery) =
            transport._connect(discovery.device, discovery.ticket)

        private fun drainDiscoveries(transport: NearbyBluetoothTransport) {
            // Drain hands over the queued discoveries, and each one is posted for _connect
            // separately.
            transport.discoveries.drain().forEach { discovery ->
                transport._post(discovery.ticket) { connectDiscovered(transport, discovery) }
            }
        }

        private fun failScan(transport: NearbyBluetoothTransport, errorCode: Int) =
            transport._fail(IllegalStateException("scan_failed_$errorCode"))
    }
}
