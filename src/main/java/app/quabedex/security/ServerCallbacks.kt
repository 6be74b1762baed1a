/*
 * Handles GATT server events for the nearby Bluetooth transport, keyed by device address in
 * transport.subscribers. Most callbacks hand their work to transport._postServer with the ticket
 * and the device; onServiceAdded uses transport._post instead, and characteristic writes go
 * straight to transport._admit. A connection creates a responder Link, and a disconnect removes
 * and closes it. A valid CCC descriptor write marks the link subscribed and starts _flushServer.
 * Each onNotificationSent completes the pending notification and flushes again. A successful
 * service registration starts connectable advertising, whose result arrives through
 * AdvertiseStepCallback.
 */
package app.quabedex.security

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.os.ParcelUuid
import android.os.SystemClock
import app.quabedex.services.Logger
import java.util.UUID

class ServerCallbacks(
    private val transport: NearbyBluetoothTransport,
    private val ticket: UUID,
) : BluetoothGattServerCallback() {
    /**
     * A failing status or a disconnect tears the link down and calls _notifyPeers. A new
     * connection is refused with cancelConnection when notifications are blocked for the address,
     * its retry time has not passed, or _mayAdd rejects it; otherwise a handshake and a Link are
     * created.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        transport._postServer(ticket, device) {
            val address = device.address
            if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                val link = transport.subscribers.remove(address)
                if (link != null && !link.closed) {
                    transport._close(link)
                }
                transport._notifyPeers()
                return@_postServer
            }
            // Intermediate states and already known subscribers are left alone.
            if (newState != BluetoothProfile.STATE_CONNECTED || transport.subscribers.containsKey(address)) {
                return@_postServer
            }
            // An address with no retryAfter entry defaults to 0 and is never held back by time.
            // With retryAfter = 5000 and elapsedRealtime = 4000, the connection is cancelled.
            if (transport.notifications.blocked(address) ||
                SystemClock.elapsedRealtime() < (transport.retryAfter[address] ?: 0L)
            ) {
                transport.server?.cancelConnection(device)
                return@_postServer
            }
            // Peers connecting to this GATT server take the responder role in the handshake.
            val role = NearbyHandshake.Role.RESPONDER
            if (!transport._mayAdd(address, role)) {
                transport.admissionDiag.rejected(role)
                transport.server?.cancelConnection(device)
                return@_postServer
            }
            // This call sits outside the try, so a null cfg throws out of the posted block rather
            // than reaching the rollback below.
            val config = requireNotNull(transport.cfg)
            var handshake: NearbyHandshake? = null
            try {
                handshake = config.makeHandshake(role)
                // The Link gets null in its second slot, plus the configured maxMediaBytes. The
                // address is then registered in incoming, passed as both arguments.
                transport.subscribers[address] = NearbyBluetoothTransport.Link(device, null, handshake, config.maxMediaBytes)
                transport.incoming.register(address, address)
            } catch (e: Exception) {
                // Rollback: remove and close any Link stored before the failure, close a handshake
                // that was already made, schedule a retry for the address and cancel the
                // connection through _cleanup.
                transport.subscribers.remove(address)?.let { transport._close(it) }
                handshake?.close()
                transport._retry(address)
                transport._cleanup { cancelConnection(transport, device) }
                Logger.warning("Nearby BLE subscription handshake creation failed: ${e.message}", "NearbyBluetooth")
            }
        }
    }

    /**
     * Write requests are not posted here. Every parameter is packed into an Incoming with a null
     * second field and passed to _admit.
     */
    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray,
    ) = transport._admit(
        NearbyBluetoothTransport.Incoming(
            ticket,
            null,
            device,
            characteristic,
            value,
            requestId,
            preparedWrite,
            responseNeeded,
            offset,
        ),
    )

    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) =
        transport._postServer(ticket, device) { descriptorRead(transport, device, descriptor, offset, requestId) }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray,
    ) {
        // Computed on the callback thread before posting. The size test comes before the content
        // comparison.
        val enableNotify = value.size == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.size &&
            value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        transport._postServer(ticket, device) {
            val link = transport.subscribers[device.address]?.takeIf { !it.closed }
            // Only a single, unprepared write enabling notifications on the stream's CCC descriptor is accepted.
            val valid = link != null &&
                descriptor === transport.stream?.getDescriptor(NearbyBluetoothTransport.CCC_UUID) &&
                !preparedWrite && offset == 0 && enableNotify
            // The response goes out before the link state changes. check throws if sendResponse
            // returns false.
            if (responseNeeded) {
                check(
                    requireNotNull(transport.server).sendResponse(
                        device,
                        requestId,
                        if (valid) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE,
                        0,
                        null,
                    ),
                )
            }
            // When valid, subscribed is set and _flushServer runs so queued data can go out. An
            // invalid write from an open link drops it with invalid_subscription. An unknown
            // device gets only the failure response.
            if (valid) {
                link!!.subscribed = true
                transport._flushServer()
            } else link?.let { transport._drop(it, IllegalStateException("invalid_subscription")) }
        }
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) =
        transport._postServer(ticket, device) { executeWrite(transport, device, requestId) }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) =
        transport._postServer(ticket, device) { mtuChanged(transport, device, mtu) }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) =
        transport._postServer(ticket, device) { notificationSent(transport, device, status) }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) = transport._post(
        ticket,
    ) { serviceAdded(status, service, transport, ticket) }

    companion object {
        /**
         * Answers CCC reads with ENABLE only for an open, subscribed link and DISABLE for an open
         * link that has not subscribed. A read on any other descriptor, a nonzero offset or an
         * unknown device gets GATT_FAILURE with a null value.
         */
        private fun descriptorRead(
            transport: NearbyBluetoothTransport,
            device: BluetoothDevice,
            descriptor: BluetoothGattDescriptor,
            offset: Int,
            requestId: Int,
        ) {
            val link = transport.subscribers[device.address]?.takeIf { !it.closed }
            val valid = link != null &&
                descriptor === transport.stream?.getDescriptor(NearbyBluetoothTransport.CCC_UUID) &&
                offset == 0
            val value = if (valid && link != null && link.subscribed) {
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            } else {
                BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }
            check(
                requireNotNull(transport.server).sendResponse(
                    device,
                    requestId,
                    if (valid) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE,
                    0,
                    if (valid) value else null,
                ),
            )
        }

        /**
         * Prepared writes are never executed, whatever the execute flag says. Any open link for
         * the device is dropped with prepared_write_rejected and a failure response is sent.
         */
        private fun executeWrite(transport: NearbyBluetoothTransport, device: BluetoothDevice, requestId: Int) {
            transport.subscribers[device.address]?.takeIf { !it.closed }?.let {
                transport._drop(it, IllegalStateException("prepared_write_rejected"))
            }
            check(
                requireNotNull(transport.server).sendResponse(
                    device,
                    requestId,
                    BluetoothGatt.GATT_FAILURE,
                    0,
                    null,
                ),
            )
        }

        private fun mtuChanged(transport: NearbyBluetoothTransport, device: BluetoothDevice, mtu: Int) {
            transport.subscribers[device.address]?.takeIf { !it.closed }?.let { link ->
                if (mtu in 23..517) {
                    link.mtu = mtu
                } else {
                    transport._drop(link, IllegalStateException("invalid_mtu"))
                }
            }
        }

        private fun notificationSent(transport: NearbyBluetoothTransport, device: BluetoothDevice, status: Int) {
            // When complete returns null there is no pending notification, so nothing happens and
            // no flush runs. Otherwise, on success the sent bytes are acknowledged on the link's
            // outbox, on failure the link is dropped. The flush runs even for a closed link, so
            // other queued notifications still move.
            val notification = transport.notifications.complete(device.address) ?: return
            if (!notification.link.closed) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notification.link.outbox.accepted(notification.bytes)
                } else {
                    transport._drop(notification.link, IllegalStateException("notification_failed"))
                }
            }
            transport._flushServer()
        }

        private fun serviceAdded(
            status: Int,
            service: BluetoothGattService,
            transport: NearbyBluetoothTransport,
            ticket: UUID,
        ) {
            // Advertising starts only for GATT_SUCCESS on the configured service UUID; any other
            // result throws service_failed inside the posted block. The callback is stored in
            // transport.advertisement before startAdvertising. Settings: low latency, connectable,
            // medium TX power, with only the service UUID in the advertised data.
            if (status == BluetoothGatt.GATT_SUCCESS && service.uuid == transport.cfg?.serviceUuid) {
                val advertisement = AdvertiseStepCallback(transport, ticket)
                transport.advertisement = advertisement
                requireNotNull(transport.adapter?.bluetoothLeAdvertiser).startAdvertising(
                    AdvertiseSettings.Builder()
                        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                        .setConnectable(true)
                        .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                        .build(),
                    AdvertiseData.Builder()
                        .addServiceUuid(ParcelUuid(requireNotNull(transport.cfg).serviceUuid))
                        .build(),
                    advertisement,
                )
            } else {
                throw IllegalStateException("service_failed")
            }
        }

        /**
         * Passed to _cleanup as the cancel step of the handshake rollback.
         */
        private fun cancelConnection(transport: NearbyBluetoothTransport, device: BluetoothDevice) {
            transport.server?.cancelConnection(device)
        }
    }
}
