/*
 * Walks a GATT client connection through a fixed setup chain: connect, request the MTU, discover
 * services, then enable notifications by writing the CCC descriptor, after which the transport
 * flushes queued writes. Each framework callback is handed to transport._postClient with the
 * ticket and gatt, and the link it supplies is passed to a companion step function. Steps read and
 * set link.operation, which records the one outstanding GATT request. A callback whose expected
 * operation kind is not pending is ignored, and failures end the link through _drop. Notification
 * values skip this chain and go straight to _admit.
 */
package app.quabedex.security

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import app.quabedex.security.NearbyBluetoothTransport.Kind
import app.quabedex.security.NearbyBluetoothTransport.Operation
import java.util.UUID

@SuppressLint("MissingPermission")
class ClientGattCallback(
    private val transport: NearbyBluetoothTransport,
    private val ticket: UUID,
): BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        transport._postClient(ticket, gatt) { next ->
            connectionStateStep(status, newState, transport, gatt, next)
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        transport._postClient(ticket, gatt) { next ->
            mtuChangeStep(status, mtu, transport, gatt, next)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        transport._postClient(ticket, gatt) { next ->
            servicesDiscoveredStep(transport, gatt, status, next)
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int,
    ) {
        transport._postClient(ticket, gatt) { next ->
            descriptorWriteStep(descriptor, status, transport, next)
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int,
    ) {
        transport._postClient(ticket, gatt) { next ->
            characteristicWriteStep(characteristic, status, transport, next)
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
    ) {
        // When the older overload has a null value, a step that throws is posted instead, so
        // nothing is admitted.
        val v = characteristic.value ?: run {
            transport._postClient(ticket, gatt) { next -> characteristicChangedStep(next) }
            return
        }

        transport._admit(ticket, gatt, characteristic, v)
    }

    /**
     * The value arrives as a parameter here, so it is admitted without a null check.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ) {
        transport._admit(ticket, gatt, characteristic, value)
    }


    companion object {
        /**
         * Used both as the requested MTU and as the upper bound that mtuChangeStep accepts.
         */
        private const val ATT_MAX = 517

        private fun connectionStateStep(
            status: Int,
            newState: Int,
            transport: NearbyBluetoothTransport,
            gatt: BluetoothGatt,
            link: NearbyBluetoothTransport.Link,
        ) {
            // A failed status or a disconnect tears the link down in any state, even while a
            // request is pending.
            if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                transport._drop(link, IllegalStateException("disconnected"))
                return
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link.connected = true
                // The MTU request must be the first request on the link, so a repeated connected
                // callback with a pending operation fails here.
                check(link.operation == null)
                check(gatt.requestMtu(ATT_MAX)) { "mtu_not_started" }
                // The operation is recorded only after requestMtu reports that it started, because
                // the check above throws first if it did not.
                link.operation = Operation(Kind.MTU, 0)
            }
        }

        private fun mtuChangeStep(
            status: Int,
            mtu: Int,
            transport: NearbyBluetoothTransport,
            gatt: BluetoothGatt,
            link: NearbyBluetoothTransport.Link,
        ) {
            // MTU callbacks that arrive with no pending MTU request are ignored.
            if (link.operation?.kind != Kind.MTU) {
                return
            }
            // The accepted range is 23 to 517 on success, so 185 continues to discovery while 600
            // drops the link.
            if (status != BluetoothGatt.GATT_SUCCESS || mtu !in 23..ATT_MAX) {
                transport._drop(link, IllegalStateException("invalid_mtu"))
                return
            }
            link.mtu = mtu
            check(gatt.discoverServices()) { "services_not_started" }
            link.operation = Operation(Kind.SERVICES, 0)
        }

        private fun servicesDiscoveredStep(
            transport: NearbyBluetoothTransport,
            gatt: BluetoothGatt,
            status: Int,
            link: NearbyBluetoothTransport.Link,
        ) {
            if (link.operation?.kind != Kind.SERVICES) {
                return
            }
            val cfg = requireNotNull(transport.cfg)
            val stream = gatt.getService(cfg.serviceUuid)
                ?.getCharacteristic(cfg.streamUuid)
            // The stream must offer both notify and write-without-response, and lacking either
            // drops the link as invalid_service.
            val writable = stream != null &&
                    stream.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 &&
                    stream.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0
            if (status != BluetoothGatt.GATT_SUCCESS || stream == null || !writable) {
                transport._drop(link, IllegalStateException("invalid_service"))
                return
            }

            // The stream is stored before notifications are enabled, so that descriptorWriteStep
            // can match the descriptor against it.
            val descriptor = checkNotNull(stream.getDescriptor(NearbyBluetoothTransport.CCC_UUID)) { "missing_ccc" }
            link.stream = stream
            check(gatt.setCharacteristicNotification(stream, true)) { "notification_not_started" }

            // On SDK 33 and later writeDescriptor returns a status code, while the older path sets
            // the value on the descriptor and gets a boolean back.
            val ok = if (Build.VERSION.SDK_INT >= 33) {
                gatt.writeDescriptor(
                    descriptor,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                ) == BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                gatt.writeDescriptor(descriptor)
            }
            check(ok) { "ccc_not_started" }
            link.operation = Operation(Kind.CCC, 0)
        }

        private fun descriptorWriteStep(
            descriptor: BluetoothGattDescriptor,
            status: Int,
            transport: NearbyBluetoothTransport,
            link: NearbyBluetoothTransport.Link,
        ) {
            // Comparing by identity with the stored stream's CCC descriptor means only that write
            // can complete subscription.
            if (link.operation?.kind != Kind.CCC ||
                descriptor !== link.stream?.getDescriptor(NearbyBluetoothTransport.CCC_UUID)) {
                return
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                transport._drop(link, IllegalStateException("ccc_failed"))
                return
            }

            // Clearing the operation and marking the link subscribed before _flushClient leaves
            // the link free for the transport to start writes.
            link.operation = null
            link.subscribed = true
            transport._flushClient(link)
        }

        private fun characteristicWriteStep(
            characteristic: BluetoothGattCharacteristic,
            status: Int,
            transport: NearbyBluetoothTransport,
            link: NearbyBluetoothTransport.Link,
        ) {
            // A write callback only counts while a WRITE operation is pending, and any other is
            // ignored.
            val op = link.operation?.takeIf {
                it.kind == Kind.WRITE
            } ?: return
            // A completion for a different characteristic while a write is pending drops the link
            // instead of being ignored.
            if (characteristic !== link.stream || status != BluetoothGatt.GATT_SUCCESS) {
                transport._drop(link, IllegalStateException("write_failed"))
                return
            }

            // The byte count stored in the operation is credited to the outbox before the flush,
            // so the flush continues from the outbox's updated state.
            link.outbox.accepted(op.bytes)
            link.operation = null
            transport._flushClient(link)
        }
        private fun characteristicChangedStep(_link: NearbyBluetoothTransport.Link) {
            error("missing_value")
        }
    }
}
