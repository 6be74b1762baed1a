/*
 * Runs a two-way Bluetooth LE link layer. A GATT server with one notify and write-without-response
 * characteristic accepts subscribers, while a filtered scan dials discovered devices as GATT
 * clients; both kinds of peer become Link objects that carry a handshake, a framing buffer and an
 * outbox. Bluetooth callbacks arrive on other threads and are funnelled through _post onto the
 * owner handler, tagged with the generation UUID so that work from a stopped or restarted radio
 * session is discarded. Incoming bytes pass through the device inbox, _receive, the handshake and
 * the media router. Outgoing data leaves through _flushClient, one write per link at a time, and
 * _flushServer, one notification in flight overall. A 100 ms watchdog enforces timeouts, while
 * _fail and NearbyRecovery restart the radio.
 */
package app.quabedex.security

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import app.quabedex.services.Logger
import java.util.UUID

@SuppressLint("MissingPermission")
class NearbyBluetoothTransport {
    /**
     * Steps of the client setup and write cycle. A link holds at most one pending Operation, and
     * each callback checks for the kind it expects before moving on.
     */
    enum class Kind { MTU, SERVICES, CCC, WRITE }

    /**
     * Records what is pending and when it began; _tick drops the link once started is more than
     * OPERATION_TIMEOUT_MS old.
     */
    data class Operation(
        val kind: Kind,
        val bytes: Int,
        val started: Long = SystemClock.elapsedRealtime(),
    )

    /**
     * One peer connection in either role. gatt is set for links dialled from here and null for
     * server-side subscribers, which is how _drop, _close and _admit tell the two apart.
     */
    class Link(
        val device: BluetoothDevice,
        val gatt: BluetoothGatt?,
        val handshake: NearbyHandshake,
        maxMediaBytes: Int,
        val attempt: NearbyDialAttempt,
    ) {
        var stream: BluetoothGattCharacteristic? = null
        var subscribed = false
        var mtu = DEFAULT_MTU
        val startedAt = SystemClock.elapsedRealtime()
        /**
         * Server-side links start connected because the peer has already reached this GATT server.
         * Dialled links wait for onConnectionStateChange, and NearbyLinkAdmission.connectExpired
         * times them out meanwhile.
         */
        var connected = gatt == null
        /**
         * Set when the stack refuses to start a send and cleared on the next successful start;
         * _tick fails the link after OPERATION_TIMEOUT_MS of refusals.
         */
        var retryStarted: Long? = null
        var operation: Operation? = null
        /**
         * Read from several places outside this class's callbacks; every path checks it and skips
         * closed links, and a new Link replaces a closed one.
         */
        @Volatile var closed = false
        val input = NearbyFraming.Buffer(maxMediaBytes + 49)
        val outbox = NearbyOutbox()

        /**
         * The handshake's opening messages are queued as control data at construction, so they are
         * the first payload either flush can send.
         */
        init { handshake.opening().forEach(outbox::enqueueControl) }
    }

    /**
     * Snapshot of one inbound write or notification, carrying the session ticket it arrived under.
     * gatt is null for writes received by the server, and the request fields are used only to
     * answer those writes.
     */
    data class Incoming(
        val ticket: UUID,
        val gatt: BluetoothGatt?,
        val device: BluetoothDevice,
        val stream: BluetoothGattCharacteristic,
        val bytes: ByteArray,
        val requestId: Int = 0,
        val prepared: Boolean = false,
        val responseNeeded: Boolean = false,
        val offset: Int = 0
    )

    /**
     * maxMediaBytes must lie in 1..65536, which start checks; makeHandshake builds a fresh
     * handshake for every new link in the given role.
     */
    data class Config(
        val serviceUuid: UUID,
        val streamUuid: UUID,
        val maxMediaBytes: Int,
        val makeHandshake: (NearbyHandshake.Role) -> NearbyHandshake
    )

    /**
     * State changes run on this handler through _onOwner and _post; ui is handed to the router and
     * is also used to deliver onPeersChanged on the main thread.
     */
    private val owner = NearbyIo.handler
    private val ui = Handler(Looper.getMainLooper())
    internal val recovery = NearbyRecovery()
    /**
     * Changes on every radio stop, so any callback or post carrying an older value is ignored;
     * lifetime changes only on a full stop and guards the restart timer.
     */
    @Volatile private var generation = UUID.randomUUID()
    @Volatile private var lifetime = UUID.randomUUID()

    private var stateReceiver: BroadcastReceiver? = null
    /**
     * Keyed by device address. clients holds links dialled from here, and subscribers holds those
     * that wrote the CCC descriptor on the local server; one address can have one of each.
     */
    private val clients = linkedMapOf<String, Link>()
    private val subscribers = linkedMapOf<String, Link>()
    /**
     * Maps an address to the elapsed-realtime instant before which _connect will not redial it. It
     * is bounded by MAX_DISCOVERY in _retry and pruned by _tick.
     */
    private val retryAfter = linkedMapOf<String, Long>()
    private val redial = NearbyRedialSuppression<String>(MAX_DISCOVERY)
    private val dialBackoff = NearbyDialBackoff<String>(MAX_DISCOVERY, 10_000L)
    private val notifications = NearbyNotificationFlight<Link>(OPERATION_TIMEOUT_MS)
    /**
     * Round-robin cursor for _flushServer, reduced modulo the current listener count each time it
     * is used.
     */
    private var nextSubscriber = 0
    private val admissionDiag = NearbyAdmissionDiag("BLE", SystemClock::elapsedRealtime) {
        Logger.info(it, TAG)
    }
    private val incoming = NearbyDeviceInbox<Incoming>(
        32,
        MAX_ATTRIBUTE_BYTES
    )

    /**
     * The router reaches transport state only through these lambdas. Its drop requests are posted
     * with a ticket, so they are skipped once the session changes, and a failing server flush
     * pauses the radio through _fail.
     */
    private val mediaRouter = NearbyLinkRouter<Link>(
        owner,
        ui,
        { generation },
        { cfg?.maxMediaBytes ?: 0 },
        { clients.values + subscribers.values },
        { it.handshake },
        { it.closed },
        { it.outbox },
        { _flushClient(it) },
        { ticket, link, error -> _post(ticket) { _drop(link, error) } },
        { onRecord?.let { listener -> { bytes: ByteArray, peer: String -> listener(peer, bytes) } } },
        {
            try {
                _flushServer()
            } catch (e: Exception) {
                _fail(e)
            }
        }
    )
    // Every discovery weighs the same in the mailbox.
    private val discoveries = NearbyMailbox<Discovery> { 1 }

    private var adapter: BluetoothAdapter? = null
    private var server: BluetoothGattServer? = null
    private var stream: BluetoothGattCharacteristic? = null
    private var scan: ScanCallback? = null
    private var advertisement: AdvertiseCallback? = null
    private var watchdog: Runnable? = null
    private var restart: Runnable? = null
    private var app: Context? = null
    private var cfg: Config? = null
    private var lastAdapterEnabled: Boolean? = null
    @Volatile private var peers = emptySet<String>()
    var onPeersChanged: ((Set<String>) -> Unit)? = null
    var onRecord: ((String, ByteArray) -> Unit)? = null

    /**
     * Hands the record to the router, which reaches links only through the lambdas given above.
     */
    fun send(record: ByteArray, id: String? = null, reply: ((Boolean) -> Unit)? = null) {
        mediaRouter.send(record, id, reply)
    }

    /**
     * Returns the set last published by _notifyPeers, readable from any thread through the
     * volatile field.
     */
    fun authenticatedPeers(): Set<String> = peers

    /**
     * Always stops the previous session first, so a config rejected by require, or a missing
     * permission, leaves the transport stopped with no radio activity.
     */
    fun start(context: Context, config: Config) = _onOwner {
        _stop(); require(config.maxMediaBytes in 1..65_536)
        if (!NearbyPermissions.missing(context).isEmpty()) { Logger.info("Nearby BLE permission missing; using encrypted relay", TAG); return@_onOwner }
        cfg = config; app = context.applicationContext; _startRadio()
    }

    /**
     * Rotating both tickets on the caller's thread turns already-queued callbacks and a pending
     * restart into no-ops even before _stop runs on the owner.
     */
    fun stop() {
        generation = UUID.randomUUID()
        lifetime = UUID.randomUUID()
        _onOwner { _stop() }
    }

    /**
     * Runs one watchdog pass now instead of waiting for the next 100 ms tick.
     */
    fun updateMembers() = _onOwner { _tick() }

    /**
     * Client setup is a strict chain: connect, then requestMtu, then discoverServices, then the
     * CCC descriptor write. Each step sets link.operation, and the next callback throws unless
     * that kind is pending; _postClient turns the throw into _drop.
     */
    private fun _clientCallbacks(ticket: UUID) = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            _postClient(ticket, gatt) { link ->
                if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED) throw IllegalStateException("connect_failed")
                link.connected = true
                link.operation = Operation(Kind.MTU, 0)
                gatt.requestMtu(MAX_MTU)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            _postClient(ticket, gatt) { link ->
                if (status != BluetoothGatt.GATT_SUCCESS || link.operation?.kind != Kind.MTU) throw IllegalStateException("mtu_failed")
                // Example: a negotiated MTU of 185 later gives writes of min(512, 182) = 182
                // bytes. Reported values below 23 are raised to 23.
                link.mtu = mtu.coerceAtLeast(DEFAULT_MTU); link.operation = Operation(Kind.SERVICES, 0); gatt.discoverServices()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            _postClient(ticket, gatt) { link ->
                if (status != BluetoothGatt.GATT_SUCCESS || link.operation?.kind != Kind.SERVICES) throw IllegalStateException("services_failed")
                val c = gatt.getService(cfg?.serviceUuid)?.getCharacteristic(cfg?.streamUuid) ?: throw IllegalStateException("stream_missing")
                // The peer's characteristic must allow some kind of write as well as notify; only
                // write-without-response is used when sending.
                if ((c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) == 0 && (c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) throw IllegalStateException("write_missing")
                if ((c.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) throw IllegalStateException("notify_missing")
                // setCharacteristicNotification only enables local delivery; the peer starts
                // notifying only after the descriptor write below.
                link.stream = c; if (!gatt.setCharacteristicNotification(c, true)) throw IllegalStateException("notify_failed")
                val d = c.getDescriptor(CCC_UUID) ?: throw IllegalStateException("ccc_missing")
                link.operation = Operation(Kind.CCC, 0)
                // On API 33 and above, writeDescriptor returns a status code; older versions take
                // the value set on the descriptor and return a boolean.
                if (Build.VERSION.SDK_INT >= 33) { if (gatt.writeDescriptor(d, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) != BluetoothGatt.GATT_SUCCESS) throw IllegalStateException("ccc_failed") }
                else { @Suppress("DEPRECATION") run { d.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE; if (!gatt.writeDescriptor(d)) throw IllegalStateException("ccc_failed") } }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            _postClient(ticket, gatt) { link ->
                if (status != BluetoothGatt.GATT_SUCCESS || d.uuid != CCC_UUID || link.operation?.kind != Kind.CCC) throw IllegalStateException("ccc_failed")
                // Subscription completes setup, so anything queued since construction, starting
                // with the handshake opening, can now be written once the CCC operation is cleared.
                link.operation = null; link.subscribed = true; _flushClient(link); _notifyPeers()
            }
        }

        // API 33 and above pass the value directly, while the older overload reads it from the
        // characteristic. Both go straight to _admit on the callback thread without posting.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, bytes: ByteArray) = admit(gatt, c, bytes)
        @Suppress("DEPRECATION") override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic) = admit(gatt, c, c.value)
        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            _postClient(ticket, gatt) { link ->
                if (status != BluetoothGatt.GATT_SUCCESS || c != link.stream || link.operation?.kind != Kind.WRITE) throw IllegalStateException("write_failed")
                // The outbox releases exactly the bytes of the completed write, so the next flush
                // sends what follows them.
                link.outbox.accepted(requireNotNull(link.operation).bytes)
                link.operation = null
                _flushClient(link)
            }
        }

        private fun admit(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, bytes: ByteArray) { _admit(ticket, gatt, c, bytes) }
    }

    private fun _admit(ticket: UUID, gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, bytes: ByteArray) {
        _admit(Incoming(ticket, gatt, gatt.device, characteristic, bytes))
    }

    /**
     * Runs on Bluetooth callback threads. The generation check and the defensive copy happen here,
     * and everything else is deferred to the owner thread through the inbox.
     */
    private fun _admit(value: Incoming) {
        val ticket = value.ticket
        val bytes = value.bytes
        if (ticket != generation) return
        try {
            // Empty payloads and payloads over 512 bytes are replaced by an empty array, but their
            // real size is still passed to offer.
            val copy = if (bytes.size in 1..MAX_ATTRIBUTE_BYTES) {
                bytes.copyOf()
            } else {
                ByteArray(0)
            }
            // Keyed by device address and by the gatt, or by the address for server writes,
            // matching the keys given to incoming.register. A drain is posted only when offer
            // returns true.
            if (incoming.offer(
                    value.device.address,
                    value.gatt ?: value.device.address,
                    value.copy(bytes = copy),
                    bytes.size
                )
            ) owner.post {
                // Each drained entry is checked again against its own ticket. Rejected entries are
                // refused and their link dropped. Client notifications must come from the link's
                // own stream object, and server writes go through _serverWrite.
                for (dispatch in incoming.drain()) {
                    val next = dispatch.value
                    _post(next.ticket) {
                        if (dispatch.rejected) {
                            _rejectIncoming(next)
                            return@_post
                        }
                        val gatt = next.gatt
                        if (gatt != null) {
                            val link = _client(gatt) ?: return@_post
                            if (next.stream === link.stream) _receive(link, next.bytes)
                            else _drop(link, IllegalStateException("invalid_characteristic"))
                        } else {
                            _serverWrite(next)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception from copying or offering is treated as a radio failure rather than a
            // per-link one.
            _post(ticket) { _fail(e) }
        }
    }

    /**
     * Server callbacks for one session. Writes go through _admit like client notifications, while
     * connection and descriptor events post directly.
     */
    private fun _serverCallbacks(ticket: UUID) = object : BluetoothGattServerCallback() {
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            _postServer(ticket, device) {
                // A disconnect drops that address's subscriber link; when there is none, it only
                // puts the address into retry cooldown.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) server?.connect(device, false); if (newState == BluetoothProfile.STATE_DISCONNECTED) { subscribers[device.address]?.let { _drop(it, null) } ?: _retry(device.address) }
            }
        }

        override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, prepared: Boolean, responseNeeded: Boolean, offset: Int, bytes: ByteArray) {
            _admit(Incoming(ticket, null, device, characteristic, bytes, requestId, prepared, responseNeeded, offset))
        }

        override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, prepared: Boolean, responseNeeded: Boolean, offset: Int, bytes: ByteArray) {
            _postServer(ticket, device) {
                val role = NearbyHandshake.Role.RESPONDER
                // Only a complete, unprepared write of exactly the enable or disable value counts.
                // Anything else fails the request and drops an existing subscriber.
                var enabled = !prepared && offset == 0 && (bytes.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || bytes.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))
                if (enabled && !_mayAdd(device.address, role)) { admissionDiag.rejected(role); enabled = false }
                if (enabled) {
                    val config = requireNotNull(cfg)
                    // A new valid descriptor write replaces the address's previous subscriber,
                    // closing that link and its handshake.
                    subscribers.remove(device.address)?.let(::_close)
                    val l = Link(device, null, config.makeHandshake(role), config.maxMediaBytes, dialBackoff.attempt(false))
                    // A disable write still creates the link but leaves it unsubscribed, so
                    // _flushServer skips it and _serverWrite refuses its data.
                    l.stream = stream; l.subscribed = bytes.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    subscribers[device.address] = l
                    incoming.register(device.address, device.address)
                    if (l.subscribed) _flushServer(); _notifyPeers()
                } else subscribers[device.address]?.let { _drop(it, IllegalStateException("invalid_ccc")) }
                if (responseNeeded) server?.sendResponse(device, requestId, if (enabled) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE, 0, null)
            }
        }

        override fun onNotificationSent(device: BluetoothDevice, status: Int) {
            _postServer(ticket, device) {
                // finish returns the link that owned the in-flight notification, or null when none
                // matches.
                val flight = notifications.complete(device.address)?.takeIf { status == BluetoothGatt.GATT_SUCCESS } ?: return@_postServer
                val l = flight.link
                // The sent chunk is committed from the outbox only here, after the stack reports
                // the notification, and only for the still-current subscriber; the next round then
                // starts.
                if (subscribers[device.address] == l) {
                    l.outbox.accepted(flight.bytes)
                    l.retryStarted = null
                    _flushServer()
                }
            }
        }
    }

    /**
     * Builds one radio session under the current generation: it checks the adapter, publishes the
     * GATT service, starts a filtered low-latency scan and arms the watchdog. Any exception goes
     * to _fail.
     */
    private fun _startRadio() {
        val config = cfg ?: return
        val value = generation
        try {
            // Registered even when the adapter is off, so a later adapter-state change can start
            // the radio.
            _observeAdapter()
            val manager = requireNotNull(app?.getSystemService(BluetoothManager::class.java))
            val bluetooth = requireNotNull(manager.adapter)
            adapter = bluetooth
            lastAdapterEnabled = bluetooth.isEnabled
            // With the adapter disabled, everything radio-related is torn down and the transport
            // waits for the state broadcast instead of failing.
            if (lastAdapterEnabled != true) { Logger.info("Nearby Bluetooth disabled; waiting for adapter state", TAG); _stopRadio(); return }
            // The local characteristic lets peers write without response and receive
            // notifications; its descriptor is the same CCC the client side writes.
            val c = BluetoothGattCharacteristic(config.streamUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE)
            check(c.addDescriptor(BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)))
            stream = c; val service = BluetoothGattService(config.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY); check(service.addCharacteristic(c))
            val gattServer = requireNotNull(manager.openGattServer(app, _serverCallbacks(value)))
            server = gattServer
            if (!gattServer.addService(service)) throw IllegalStateException("service_not_started")
            val scanner = requireNotNull(adapter?.bluetoothLeScanner)
            val callback = object : ScanCallback() {
                // Runs on a scan thread. The discovery is only queued here, and a dial pass is
                // posted when offer returns true.
                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    val device = result.device ?: return
                    if (discoveries.offer(Discovery(value, device))) _post(value) { dial() }
                }

                // Drains all queued discoveries in one pass and skips those from an older session.
                private fun dial() {
                    while (true) {
                        val next = discoveries.poll() ?: return
                        if (next.ticket == generation) _connect(next.device, next.ticket)
                    }
                }
            }
            scan = callback
            scanner.startScan(listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(config.serviceUuid)).build()), ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback)
            // Peers' scans filter on the service UUID, so this server is advertised under it;
            // ServerAdvertiseCallback clears recovery on success and fails the radio otherwise.
            val advertised = ServerAdvertiseCallback(this, value)
            advertisement = advertised
            requireNotNull(bluetooth.bluetoothLeAdvertiser).startAdvertising(AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(true).build(), AdvertiseData.Builder().addServiceUuid(ParcelUuid(config.serviceUuid)).build(), advertised)
            val tick = object : Runnable {
                // Re-posts itself every WATCHDOG_MS while its session is current; a new generation
                // ends the chain at its next run.
                override fun run() { if (value != generation) return; _tick(); owner.postDelayed(this, WATCHDOG_MS) }
            }
            watchdog = tick
            owner.postDelayed(tick, WATCHDOG_MS)
        } catch (e: Exception) { _fail(e) }
    }

    /**
     * Dialling is gated in this order: an existing client link, admission limits, retry cooldown
     * and dial backoff, then redial suppression against peers already authenticated on live links.
     * Any failed gate returns silently.
     */
    private fun _connect(device: BluetoothDevice, uuid: UUID) {
        val address = device.address
        if (clients.containsKey(address)) return
        val role = NearbyHandshake.Role.INITIATOR
        if (!_mayAdd(address, role)) {
            admissionDiag.rejected(role)
            return
        }
        if ((retryAfter[address] ?: 0L) > SystemClock.elapsedRealtime() ||
            !dialBackoff.allows(address, SystemClock.elapsedRealtime())
        ) return
        if (!redial.allows(
                address,
                (clients.values + subscribers.values)
                    .filterNot { it.closed }
                    .mapNotNull { it.handshake.peerId() }
                    .toSet()
            )
        ) return
        val config = cfg ?: return
        var gatt: BluetoothGatt? = null
        var handshake: NearbyHandshake? = null
        try {
            handshake = config.makeHandshake(NearbyHandshake.Role.INITIATOR)
            // autoConnect is false and LE transport is forced. The callbacks carry the session
            // ticket, so late events from this gatt are ignored after a restart.
            gatt = requireNotNull(device.connectGatt(requireNotNull(app), false, _clientCallbacks(uuid), BluetoothDevice.TRANSPORT_LE))
            clients[address] = Link(device, gatt, handshake, config.maxMediaBytes, dialBackoff.attempt(true))
            incoming.register(address, requireNotNull(gatt))
        } catch (e: Exception) {
            // On failure, the partial link, the handshake and the gatt are released and the
            // address enters retry cooldown.
            clients.remove(address)?.also(::_close)
            handshake?.close()
            _cleanup { gatt?.disconnect(); gatt?.close() }
            _retry(address)
            Logger.warning(
                "Nearby BLE handshake creation failed: ${e::class.java.simpleName}",
                TAG
            )
        }
    }

    /**
     * Resolves a client link only if it is open and belongs to this exact gatt object, so
     * callbacks from a replaced or closed connection to the same address are ignored.
     */
    private fun _client(gatt: BluetoothGatt): Link? = clients[gatt.device.address]?.takeIf { !it.closed && it.gatt === gatt }

    /**
     * Runs a client callback step on the owner under the session check; any exception drops only
     * that link.
     */
    private fun _postClient(value: UUID, gatt: BluetoothGatt, action: (Link) -> Unit) = _post(value) {
        val link = _client(gatt) ?: return@_post
        try {
            action(link)
        } catch (e: Exception) {
            _drop(link, e)
        }
    }

    /**
     * A failing server step drops the device's open subscriber link if there is one. Otherwise the
     * address cools down and its server connection is cancelled.
     */
    private fun _postServer(value: UUID, device: BluetoothDevice, action: () -> Unit) = _post(value) {
        try {
            action()
        } catch (e: Exception) {
            val address = device.address
            val link = subscribers[address]?.takeUnless { it.closed }
            if (link != null) {
                _drop(link, e)
            } else {
                _retry(address)
                _cleanup { server?.cancelConnection(device) }
                Logger.warning("Nearby BLE device request failed: type=${e.javaClass.simpleName}", TAG)
            }
        }
    }

    /**
     * Sends at most one chunk per call, and only for an open, subscribed client with no pending
     * operation; onCharacteristicWrite clears the WRITE operation and calls back here.
     */
    private fun _flushClient(link: Link) {
        val gatt = link.gatt; val c = link.stream
        if (gatt == null || link.closed || !link.subscribed || link.operation != null || c == null) return
        // Chunk size is the MTU minus 3 bytes, capped at 512: MTU 23 gives 20 and MTU 517 gives
        // 512. A null peek means nothing is ready.
        val payload = link.outbox.peek(minOf(MAX_ATTRIBUTE_BYTES, link.mtu - ATT_OVERHEAD_BYTES), link.handshake) ?: return
        val result = if (Build.VERSION.SDK_INT >= 33) gatt.writeCharacteristic(c, payload, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) else { @Suppress("DEPRECATION") run { c.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE; c.value = payload; if (gatt.writeCharacteristic(c)) BluetoothGatt.GATT_SUCCESS else 201 } }
        if (result != BluetoothGatt.GATT_SUCCESS) {
            // Any failure other than the busy code 201 drops the link. On older APIs a false
            // return is mapped to 201, so it is always treated as busy.
            if (result != 201) { _drop(link, IllegalStateException("write_not_started")); return }
            // Busy stack: remember when retries began so the tick can time them out.
            if (link.retryStarted == null) link.retryStarted = SystemClock.elapsedRealtime()
            return
        }
        // Marks the attempt when a chunk goes out while the handshake is still at OFFER.
        if (link.handshake.stage == NearbyHandshake.Stage.OFFER) link.attempt.didSubmitOpening()
        link.retryStarted = null
        link.operation = Operation(Kind.WRITE, payload.size)
    }

    /**
     * Sends at most one notification per call across all subscribers; notifications.busy blocks
     * further sends until onNotificationSent or expiry.
     */
    private fun _flushServer() {
        if (notifications.busy()) return
        val c = stream ?: return
        val gattServer = server ?: return
        val listeners = subscribers.values.filter { !it.closed && it.subscribed && !notifications.blocked(it.device.address) }
        if (listeners.isEmpty()) return
        // Round-robin over subscribers; at most one notification is in flight.
        repeat(listeners.size) {
            // Example: with 3 listeners and nextSubscriber 5, the round starts at index 2 and
            // continues with 0 and then 1. If index 2 has data, only it sends and the cursor is
            // left at 0.
            val l = listeners[nextSubscriber.mod(listeners.size)]
            nextSubscriber = (nextSubscriber + 1).mod(listeners.size)
            try {
                val payload = l.outbox.peek(minOf(MAX_ATTRIBUTE_BYTES, l.mtu - ATT_OVERHEAD_BYTES), l.handshake) ?: return@repeat
                val started = if (Build.VERSION.SDK_INT >= 33) {
                    gattServer.notifyCharacteristicChanged(l.device, c, false, payload) ==
                        BluetoothGatt.GATT_SUCCESS
                } else {
                    c.value = payload; gattServer.notifyCharacteristicChanged(l.device, c, false)
                }
                // A started send records the flight and ends the round. A refusal also ends the
                // round and starts the retry timer that _tick enforces, so a busy stack is retried
                // on the next tick or completion.
                if (started) {
                    notifications.begin(l, l.device.address, payload.size, SystemClock.elapsedRealtime())
                    l.retryStarted = null
                    return
                }
                if (l.retryStarted == null) l.retryStarted = SystemClock.elapsedRealtime()
                return
            } catch (e: Exception) { _drop(l, e) }
        }
    }

    /**
     * Precondition: the link is subscribed, or is a client still waiting for its CCC write to
     * complete, and the data is 1 to 512 bytes. Any violation or handshake error drops the link.
     */
    private fun _receive(link: Link, bytes: ByteArray) {
        if (link.closed) return
        try {
            if (!(link.subscribed || (link.gatt != null && link.operation?.kind == Kind.CCC)) ||
                bytes.isEmpty() || bytes.size > MAX_ATTRIBUTE_BYTES
            ) throw IllegalStateException("invalid_record")
            // One write can complete several frames; each is fed to the handshake in order.
            for (frame in link.input.append(bytes)) {
                val authenticatedBefore = link.handshake.peerId() != null
                val events = link.handshake.receive(frame)
                link.attempt.received(link.handshake.stage)
                // When this frame completes authentication, the dial attempt is marked ready.
                // After replies are queued, duplicate links to the same peer are retired, which
                // may close this very link.
                if (!authenticatedBefore && link.handshake.peerId() != null) dialBackoff.ready(link.device.address, link.attempt)
                events.outgoing.forEach(link.outbox::enqueueControl)
                if (!authenticatedBefore && link.handshake.peerId() != null) {
                    _retireDuplicateLinks()
                    if (link.closed) return
                    _notifyPeers()
                }
                events.media?.also {
                    // Media larger than maxMediaBytes is rejected even after framing succeeds.
                    // Accepted media is routed with the current generation and the authenticated
                    // peer id.
                    if (it.size > requireNotNull(cfg).maxMediaBytes) throw IllegalStateException("invalid_record")
                    mediaRouter.deliver(generation, link, requireNotNull(link.handshake.peerId()), it)
                }
            }
            // Replies and queued data may now be sendable on either side.
            _flushClient(link); _flushServer()
        } catch (e: Exception) { _drop(link, e) }
    }

    /**
     * Refuses the request if a response is expected. It then drops the matching link or, for a
     * server write without a link, cancels the connection, and always cools the address down.
     */
    private fun _rejectIncoming(value: Incoming) {
        _reply(value, false)
        val gatt = value.gatt
        val link = if (gatt != null) _client(gatt) else subscribers[value.device.address]?.takeUnless { it.closed }
        if (link != null) _drop(link, IllegalStateException("invalid_or_overloaded_input"))
        else if (value.gatt == null) _cleanup { server?.cancelConnection(value.device) }
        _retry(value.device.address)
    }

    /**
     * Accepted only from an open, subscribed subscriber, on the local stream characteristic,
     * unprepared and at offset 0; any other write from a known subscriber drops it.
     */
    private fun _serverWrite(value: Incoming) {
        val link = subscribers[value.device.address]?.takeUnless { it.closed }
        val ok = link != null && link.subscribed && value.stream === stream && !value.prepared && value.offset == 0
        if (link != null && ok) _receive(link, value.bytes) else link?.let { _drop(it, IllegalStateException("invalid_write")) }
        // Success is reported only if _receive left the link open.
        _reply(value, ok && link?.closed == false)
    }

    private fun _reply(value: Incoming, ok: Boolean) {
        if (!value.responseNeeded) return
        val status = if (ok) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE
        // A failed sendResponse throws through check and is logged by _cleanup instead of failing
        // the radio.
        _cleanup { check(requireNotNull(server).sendResponse(value.device, value.requestId, status, 0, null)) }
    }

    /**
     * NearbyLinkSelection picks the live links to keep. Every other authenticated link is dropped
     * and its address suppressed for that peer id, so _connect will not redial it; links that are
     * not yet authenticated are never retired here.
     */
    private fun _retireDuplicateLinks() {
        val live = (clients.values + subscribers.values).filterNot { it.closed }
        val keep = NearbyLinkSelection.select(live) {
            it.handshake
        }.toSet()
        live.forEach { link ->
            val id = link.handshake.peerId() ?: return@forEach
            if (link !in keep) {
                redial.suppress(link.device.address, id)
                _drop(link, null)
            }
        }
    }

    /**
     * Idempotent through closed. Client links report the failure to dialBackoff, whose result
     * decides the diagnostic log; server links are closed but stay in subscribers, marked closed,
     * until replaced.
     */
    private fun _drop(link: Link, failure: Exception?) {
        if (link.closed) return
        val failed = if (link.gatt == null) null else dialBackoff.failed(
            link.device.address,
            link.attempt,
            SystemClock.elapsedRealtime()
        )
        // The two-argument remove deletes the entry only if it still maps to this link.
        if (link.gatt != null) clients.remove(link.device.address, link)
        _close(link)
        _retry(link.device.address)
        if (failed != null) {
            failed.logCount?.also {
                Logger.warning(
                    "[diag] Nearby BLE pre-proof closed count=$it retry_ms=${failed.delayMs} " +
                        "cause=${failure?.javaClass?.simpleName ?: "peer_closed"}",
                    TAG
                )
            }
        } else if (failure != null) {
            Logger.warning("Nearby BLE link closed: ${failure::class.java.simpleName}", TAG)
        }
        _notifyPeers()
    }

    /**
     * Marks the link closed before disconnecting, so callbacks arriving meanwhile are filtered out
     * by _client; peer publication is left to callers.
     */
    private fun _close(link: Link) {
        notifications.retire(link)
        incoming.unregister(link.device.address, link.gatt ?: link.device.address)
        link.closed = true; link.handshake.close(); link.outbox.clear(); link.input.clear(); link.operation = null
        if (link.gatt != null) _cleanup { link.gatt.disconnect(); link.gatt.close() }
        else _cleanup { server?.cancelConnection(link.device) }
    }

    /**
     * Publishes only on change. The main-thread callback is skipped if the session changed before
     * it ran, and it reads peers when invoked, so it sees the newest set.
     */
    private fun _notifyPeers() {
        val value = (clients.values + subscribers.values).filterNot { it.closed }
            .mapNotNull { it.handshake.peerId() }.toSet()
        if (value == peers) return
        peers = value
        val ticket = generation
        ui.post { if (ticket == generation) onPeersChanged?.invoke(peers) }
    }

    /**
     * Pauses the whole radio and, while NearbyRecovery allows it, schedules one restart after
     * RETRY_MS. The lifetime check makes a restart scheduled before stop() or start() do nothing.
     */
    internal fun _fail(e: Exception) {
        Logger.warning("Nearby BLE paused: type=${e.javaClass.simpleName}", TAG)
        _stopRadio(); restart?.let { owner.removeCallbacks(it) }
        recovery.failed(SystemClock.elapsedRealtime())
        if (!recovery.canRetry()) { restart = null; Logger.warning("Nearby BLE retries exhausted; waiting for adapter state", TAG); return }
        val ticket = lifetime
        restart = Runnable { restart = null; if (ticket == lifetime && recovery.takeRetry(SystemClock.elapsedRealtime())) _startRadio() }
        owner.postDelayed(restart!!, RETRY_MS)
    }

    /**
     * Full shutdown: lifetime is rotated first to invalidate a pending restart, then the adapter
     * receiver, radio session, config and recovery state are cleared.
     */
    private fun _stop() {
        lifetime = UUID.randomUUID()
        restart?.let(owner::removeCallbacks); restart = null
        stateReceiver?.let { r -> _cleanup { app?.unregisterReceiver(r) } }
        stateReceiver = null
        _stopRadio(); app = null; cfg = null; lastAdapterEnabled = null; recovery.clear()
    }

    /**
     * Ends one radio session. The new generation turns queued callbacks, dial passes and the old
     * watchdog into no-ops, and every per-session table is reset; listeners receive an empty peer
     * set if peers were known.
     */
    private fun _stopRadio() {
        generation = UUID.randomUUID()
        watchdog?.let(owner::removeCallbacks); watchdog = null
        scan?.let { callback -> _cleanup { adapter?.bluetoothLeScanner?.stopScan(callback) } }
        advertisement?.let { callback -> _cleanup { adapter?.bluetoothLeAdvertiser?.stopAdvertising(callback) } }
        (clients.values + subscribers.values).toList().forEach(::_close)
        clients.clear(); subscribers.clear(); _cleanup { server?.clearServices(); server?.close() }
        server = null; stream = null; scan = null; advertisement = null; adapter = null
        notifications.clear()
        nextSubscriber = 0
        retryAfter.clear()
        dialBackoff.clear()
        redial.clear()
        mediaRouter.clear()
        incoming.clear()
        discoveries.clear()
        _notifyPeers()
    }

    /**
     * Watchdog pass every WATCHDOG_MS. It expires cooldowns and stuck notifications, then checks
     * each link for connect timeout, handshake validity and any operation or retry pending over
     * 2,000 ms, and finally retries client and server sends.
     */
    private fun _tick() {
        if (cfg == null) return
        val now = SystemClock.elapsedRealtime()
        retryAfter.entries.removeAll { it.value <= now }
        notifications.expire(now)?.also {
            _drop(it.link, IllegalStateException("notification_timeout"))
        }
        (clients.values + subscribers.values).toList().forEach { link ->
            if (link.closed) return@forEach
            try {
                if (NearbyLinkAdmission.connectExpired(link.connected, link.startedAt, now))
                    throw IllegalStateException("connect_timeout")
                link.handshake.validate()
                if (link.operation?.let { now - it.started > OPERATION_TIMEOUT_MS } == true ||
                    link.retryStarted?.let { now - it > OPERATION_TIMEOUT_MS } == true
                ) throw IllegalStateException("operation_timeout")
                _flushClient(link)
            } catch (e: Exception) {
                _drop(link, e)
            }
        }
        _flushServer()
    }

    /**
     * Admission sees every link, closed ones included with their flag, plus the count from
     * notifications.quarantineCount.
     */
    private fun _mayAdd(address: String, role: NearbyHandshake.Role): Boolean {
        val links = clients.values + subscribers.values
        val entries = links.map { link ->
            NearbyLinkAdmission.Entry(
                link.device.address,
                link.handshake.role,
                link.handshake.peerId() != null,
                link.closed
            )
        }
        return NearbyLinkAdmission.allows(address, role, entries, notifications.quarantineCount())
    }

    /**
     * Registered once per start with the lifetime captured at registration; the receiver's work is
     * routed to the owner through _post.
     */
    private fun _observeAdapter() {
        if (stateReceiver != null) return
        val context = requireNotNull(app)
        val value = lifetime
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                _post(value) {
                    val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                        ?: return@_post
                    // STATE_ON rearms recovery. After that, only a real change from the last seen
                    // state starts or stops the radio, and only while configured.
                    if (state == BluetoothAdapter.STATE_ON) recovery.available()
                    if (lastAdapterEnabled == (state == BluetoothAdapter.STATE_ON)) return@_post
                    lastAdapterEnabled = state == BluetoothAdapter.STATE_ON
                    if (cfg != null) if (state == BluetoothAdapter.STATE_ON) _startRadio() else _stopRadio()
                }
            }
        }
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Receiver flags depend on the API level: not exported on 33 and above, plain registration
        // below that.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else if (Build.VERSION.SDK_INT >= 26) {
            @Suppress("UnspecifiedRegisterReceiverFlag") context.registerReceiver(receiver, filter, 0)
        } else {
            @Suppress("DEPRECATION", "UnspecifiedRegisterReceiverFlag") context.registerReceiver(receiver, filter, null, null)
        }
        stateReceiver = receiver
    }

    /**
     * Sets a RETRY_MS cooldown for the address. Once 128 addresses are cooling, new ones are not
     * added, while existing ones are still refreshed. Example: a drop at t=10,000 blocks dialling
     * until 15,000.
     */
    private fun _retry(address: String) {
        if (retryAfter.size >= MAX_DISCOVERY && address !in retryAfter) return
        retryAfter[address] = SystemClock.elapsedRealtime() + RETRY_MS
    }

    /**
     * Teardown helper: a failing release call is logged by type and never interrupts the rest of a
     * teardown.
     */
    private fun _cleanup(action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            Logger.warning("Nearby BLE cleanup failed: ${e::class.java.simpleName}", TAG)
        }
    }

    /**
     * Runs action on the owner only if its ticket matches the current generation; an escaping
     * exception pauses the radio.
     */
    internal fun _post(value: UUID, action: () -> Unit) = _onOwner {
        if (value == generation) {
            try {
                action()
            } catch (e: Exception) {
                _fail(e)
            }
        }
    }

    private fun _onOwner(action: () -> Unit) {
        // When already on the owner looper, the action runs synchronously, so calls made from
        // owner work take effect before they return.
        if (Looper.myLooper() == owner.looper) action() else owner.post { action() }
    }

    /**
     * A scan hit tagged with the session that saw it.
     */
    data class Discovery(val ticket: UUID, val device: BluetoothDevice)

    companion object {
        private const val TAG = "NearbyBluetooth"
        /**
         * Watchdog period; together with OPERATION_TIMEOUT_MS, a stuck operation is noticed within
         * about 2.1 s.
         */
        private const val WATCHDOG_MS = 100L
        /**
         * Capacity bound for the cooldown table, redial suppression and dial backoff.
         */
        private const val MAX_DISCOVERY = 128
        private const val RETRY_MS = 5_000L
        private const val OPERATION_TIMEOUT_MS = 2_000L
        /**
         * The default BLE ATT MTU; sends use the MTU minus 3 bytes of header.
         */
        private const val DEFAULT_MTU = 23
        private const val MAX_MTU = 517
        /**
         * The largest attribute value BLE allows; it caps both chunk size and accepted input.
         */
        private const val MAX_ATTRIBUTE_BYTES = 512
        private const val ATT_OVERHEAD_BYTES = 3
        /**
         * The descriptor a client writes to turn notifications on or off.
         */
        private val CCC_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
