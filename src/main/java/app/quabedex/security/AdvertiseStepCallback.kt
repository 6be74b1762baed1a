/*
 * Passes the outcome of a BLE advertising start to the transport. Each outcome goes to
 * transport._post under the ticket this callback was built with: a failure as
 * AdvertiseFailureSupplier carrying the error code, a success as AdvertiseStepRunnable.
 */
package app.quabedex.security

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import java.util.UUID

class AdvertiseStepCallback(
    private val transport: NearbyBluetoothTransport,
    private val ticket: UUID,
) : AdvertiseCallback() {
    override fun onStartFailure(errorCode: Int) = transport._post(
        ticket,
        AdvertiseFailureSupplier(transport, errorCode),
    )

    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) = transport._post(
        ticket,
        AdvertiseStepRunnable(transport, ticket),
    )
}
