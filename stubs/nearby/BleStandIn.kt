/*
 * Stand-in for the Bluetooth LE radio between phones, which a JVM has none of: here the phones are
 * the GATT servers opened in this one process. Robolectric's Bluetooth shadows keep what the app
 * hands them (servers, scans, GATT callbacks) but connect nothing: a scan finds nothing, an
 * advertisement reaches no one, and a GATT client's requests never reach a server. These
 * Robolectric shadows (subclasses of those) carry them from phone to phone:
 * - each GATT server opened is a new phone with its own address, and the scan and the
 *   advertisement started next on the adapter are that phone's (the transport starts them right
 *   after opening its server, on one thread);
 * - a phone's scan finds every other phone advertising a service UUID its filters name;
 * - a GATT client dialled from a scan result reaches the found phone's server: connection, MTU,
 *   service discovery (the server's own services), the notification descriptor write and its
 *   response, writes without response, notifications (each reported sent), disconnects and
 *   cancelled connections, each told to the other side as the stack would.
 * Answers come on one background thread, as the stack's do.
 * Use with @Config(shadows = [ShadowBlePhoneServer::class, ShadowBleClient::class,
 * ShadowBleDevice::class, ShadowBleScanner::class, ShadowBleAdvertiser::class]).
 */
package stubs.nearby

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import java.util.IdentityHashMap
import java.util.UUID
import java.util.concurrent.Executors
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothGattServer
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser
import org.robolectric.shadows.ShadowBluetoothLeScanner

object BleStandIn {
    internal class Phone(val address: String, val server: BluetoothGattServer, val callback: BluetoothGattServerCallback) {
        val services = mutableListOf<BluetoothGattService>()
        var scan: ScanCallback? = null
        var wanted: List<UUID> = emptyList()
        var advertisement: AdvertiseCallback? = null
        var advertised: List<UUID> = emptyList()
        /** This phone as its peers see it. */
        val device: BluetoothDevice = ShadowBluetoothDevice.newInstance(address)
    }

    /** One GATT client connection from [from] to [to]'s server. */
    internal class Link(val gatt: BluetoothGatt, val callback: BluetoothGattCallback, val from: Phone, val to: Phone)

    internal val phones = mutableListOf<Phone>()
    internal val links = mutableListOf<Link>()
    /** The device object each scan result handed out, with the phone that saw it and the phone it is. */
    internal val found = IdentityHashMap<BluetoothDevice, Pair<Phone, Phone>>()
    internal val descriptorWrites = mutableMapOf<Int, Pair<Link, BluetoothGattDescriptor>>()
    private var requests = 0
    private val answers = Executors.newSingleThreadExecutor { Thread(it, "ble-stand-in").apply { isDaemon = true } }

    internal fun later(work: () -> Unit) = answers.execute(work)
    internal fun nextRequest() = synchronized(this) { ++requests }
    internal fun phoneOf(server: BluetoothGattServer) = synchronized(this) { phones.firstOrNull { it.server === server } }
    internal fun linkOf(gatt: BluetoothGatt) = synchronized(this) { links.firstOrNull { it.gatt === gatt } }

    /** Shows [target] to [observer]'s scan when it advertises a service the scan looks for. */
    internal fun show(observer: Phone, target: Phone) {
        val scan = observer.scan ?: return
        if (observer === target || target.advertised.none { it in observer.wanted }) return
        val device = ShadowBluetoothDevice.newInstance(target.address)
        found[device] = observer to target
        @Suppress("DEPRECATION")
        val result = ScanResult(device, null, -50, System.nanoTime())
        later { scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** Ends [link] as a lost connection, told to both sides. */
    internal fun cut(link: Link) {
        synchronized(this) { if (!links.remove(link)) return }
        later {
            link.to.callback.onConnectionStateChange(link.from.device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
            link.callback.onConnectionStateChange(link.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        }
    }

    internal fun reset() = synchronized(this) { phones.clear(); links.clear(); found.clear(); descriptorWrites.clear() }
}

@Implements(BluetoothGattServer::class)
class ShadowBlePhoneServer : ShadowBluetoothGattServer() {
    @RealObject private lateinit var real: BluetoothGattServer

    companion object {
        @Resetter @JvmStatic fun resetPhones() = BleStandIn.reset()
    }

    /** Robolectric hands a new server its callback once: that server is a new phone. */
    override fun setGattServerCallback(callback: BluetoothGattServerCallback) {
        super.setGattServerCallback(callback)
        synchronized(BleStandIn) {
            BleStandIn.phones += BleStandIn.Phone("02:00:00:00:00:%02X".format(BleStandIn.phones.size + 1), real, callback)
        }
    }

    @Implementation
    override fun addService(service: BluetoothGattService): Boolean {
        BleStandIn.phoneOf(real)?.services?.add(service)
        return super.addService(service)
    }

    @Implementation
    override fun clearServices() {
        BleStandIn.phoneOf(real)?.services?.clear()
        super.clearServices()
    }

    @Implementation
    fun connect(device: BluetoothDevice, autoConnect: Boolean): Boolean = true

    @Implementation
    override fun sendResponse(device: BluetoothDevice, requestId: Int, status: Int, offset: Int, value: ByteArray?): Boolean {
        val (link, descriptor) = synchronized(BleStandIn) { BleStandIn.descriptorWrites.remove(requestId) } ?: return super.sendResponse(device, requestId, status, offset, value)
        BleStandIn.later { link.callback.onDescriptorWrite(link.gatt, descriptor, status) }
        return true
    }

    @Implementation
    fun notifyCharacteristicChanged(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, confirm: Boolean, value: ByteArray): Int {
        val phone = BleStandIn.phoneOf(real) ?: return BluetoothGatt.GATT_FAILURE
        val link = synchronized(BleStandIn) { BleStandIn.links.firstOrNull { it.to === phone && it.from.address == device.address } }
            ?: return BluetoothGatt.GATT_FAILURE
        val bytes = value.copyOf()
        BleStandIn.later {
            link.callback.onCharacteristicChanged(link.gatt, characteristic, bytes)
            phone.callback.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS)
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    @Implementation
    override fun cancelConnection(device: BluetoothDevice) {
        super.cancelConnection(device)
        val phone = BleStandIn.phoneOf(real) ?: return
        synchronized(BleStandIn) { BleStandIn.links.filter { it.to === phone && it.from.address == device.address } }.forEach(BleStandIn::cut)
    }

    @Implementation
    override fun close() {
        val phone = BleStandIn.phoneOf(real)
        synchronized(BleStandIn) { BleStandIn.phones.remove(phone); BleStandIn.links.filter { it.to === phone } }.forEach(BleStandIn::cut)
        super.close()
    }
}

@Implements(BluetoothDevice::class)
class ShadowBleDevice : ShadowBluetoothDevice() {
    @RealObject private lateinit var real: BluetoothDevice

    /** Dialling a device a scan found reaches that phone's server. */
    @Implementation
    override fun connectGatt(context: Context, autoConnect: Boolean, callback: BluetoothGattCallback, transport: Int): BluetoothGatt {
        val gatt = ShadowBluetoothGatt.newInstance(real)
        Shadow.extract<ShadowBluetoothGatt>(gatt).setGattCallback(callback)
        val (from, to) = synchronized(BleStandIn) { BleStandIn.found[real] } ?: run {
            BleStandIn.later { callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED) }
            return gatt
        }
        val link = BleStandIn.Link(gatt, callback, from, to)
        synchronized(BleStandIn) { BleStandIn.links += link }
        BleStandIn.later {
            to.callback.onConnectionStateChange(from.device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
            callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
        return gatt
    }
}

@Implements(BluetoothGatt::class)
class ShadowBleClient : ShadowBluetoothGatt() {
    @RealObject private lateinit var real: BluetoothGatt

    private fun link() = BleStandIn.linkOf(real)

    @Implementation
    override fun requestMtu(mtu: Int): Boolean {
        val link = link() ?: return false
        BleStandIn.later { link.callback.onMtuChanged(real, mtu.coerceAtMost(517), BluetoothGatt.GATT_SUCCESS) }
        return true
    }

    @Implementation
    override fun discoverServices(): Boolean {
        val link = link() ?: return false
        BleStandIn.later { link.callback.onServicesDiscovered(real, BluetoothGatt.GATT_SUCCESS) }
        return true
    }

    @Implementation
    override fun getService(uuid: UUID): BluetoothGattService? = link()?.to?.services?.firstOrNull { it.uuid == uuid }

    @Implementation
    override fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean = link() != null

    @Implementation
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor, value: ByteArray): Int {
        val link = link() ?: return BluetoothGatt.GATT_FAILURE
        val request = BleStandIn.nextRequest()
        synchronized(BleStandIn) { BleStandIn.descriptorWrites[request] = link to descriptor }
        val bytes = value.copyOf()
        BleStandIn.later { link.to.callback.onDescriptorWriteRequest(link.from.device, request, descriptor, false, true, 0, bytes) }
        return BluetoothGatt.GATT_SUCCESS
    }

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        val link = link() ?: return BluetoothGatt.GATT_FAILURE
        val bytes = value.copyOf()
        BleStandIn.later {
            link.to.callback.onCharacteristicWriteRequest(link.from.device, BleStandIn.nextRequest(), characteristic, false, false, 0, bytes)
            link.callback.onCharacteristicWrite(real, characteristic, BluetoothGatt.GATT_SUCCESS)
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    @Implementation
    override fun disconnect() {
        link()?.let(BleStandIn::cut)
        super.disconnect()
    }

    @Implementation
    override fun close() {
        synchronized(BleStandIn) { BleStandIn.links.removeAll { it.gatt === real } }
        super.close()
    }
}

@Implements(BluetoothLeScanner::class)
class ShadowBleScanner : ShadowBluetoothLeScanner() {
    /** The newest phone without a scan is the one scanning; it sees every matching advertiser. */
    @Implementation
    override fun startScan(filters: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback) {
        super.startScan(filters, settings, callback)
        synchronized(BleStandIn) {
            val phone = BleStandIn.phones.lastOrNull { it.scan == null } ?: return
            phone.scan = callback
            phone.wanted = filters.mapNotNull { it.serviceUuid?.uuid }
            BleStandIn.phones.forEach { BleStandIn.show(phone, it) }
        }
    }

    @Implementation
    override fun stopScan(callback: ScanCallback) {
        super.stopScan(callback)
        synchronized(BleStandIn) { BleStandIn.phones.filter { it.scan === callback }.forEach { it.scan = null } }
    }
}

@Implements(BluetoothLeAdvertiser::class)
class ShadowBleAdvertiser : ShadowBluetoothLeAdvertiser() {
    /** The newest phone without an advertisement is the one advertising; every scanning phone that looks for it sees it. */
    @Implementation
    override fun startAdvertising(settings: AdvertiseSettings, data: AdvertiseData, callback: AdvertiseCallback) {
        synchronized(BleStandIn) {
            val phone = BleStandIn.phones.lastOrNull { it.advertisement == null }
            if (phone == null) {
                BleStandIn.later { callback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR) }
                return
            }
            phone.advertisement = callback
            phone.advertised = data.serviceUuids.orEmpty().map { it.uuid }
            BleStandIn.phones.forEach { BleStandIn.show(it, phone) }
        }
        BleStandIn.later { callback.onStartSuccess(settings) }
    }

    @Implementation
    fun stopAdvertising(callback: AdvertiseCallback) {
        synchronized(BleStandIn) { BleStandIn.phones.filter { it.advertisement === callback }.forEach { it.advertisement = null; it.advertised = emptyList() } }
    }
}
