/*
 * Runs a nearby-peer transport over the local Wi-Fi LAN. It watches Wi-Fi networks, binds a TCP
 * server on the first usable IPv4 address, advertises that server through DNS-SD, and discovers,
 * resolves and dials peers that share the name prefix. A daemon thread blocks in a selector and
 * hands each batch of ready keys to the owner handler, where all state is read and changed. Each
 * TCP connection becomes a Link whose handshake must name a peer before its media records reach
 * onRecord through the router, and the set of named peers is published to onPeersChanged on the
 * main thread. Queued work carries a token: lifetime changes on every start and stop, generation
 * on every network pause, and work holding an old token does nothing.
 */
package app.quabedex.security

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.quabedex.board.BoardLogger
import app.quabedex.services.Logger
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.UUID
import java.util.concurrent.CountDownLatch

class NearbyLanTransport {
    /**
     * Settings for one start. maxMediaBytes must be in 1..65536, and makeHandshake builds a fresh
     * handshake for each new link in the given role.
     */
    data class Config(
        val serviceType: String,
        val prefix: String,
        val maxMediaBytes: Int,
        val makeHandshake: (NearbyHandshake.Role) -> NearbyHandshake,
    )

    /**
     * One TCP connection and its per-connection state. Outside the volatile flag it is touched
     * only on the owner thread. The endpoint is the dialed "host:port" string and is null for
     * accepted connections. The attempt records dial progress for backoff.
     */
    class Link(
        val channel: SocketChannel,
        val handshake: NearbyHandshake,
        maxMediaBytes: Int,
        val endpoint: String?,
        val source: InetAddress,
        val attempt: NearbyDialAttempt,
    ) {
        val id: UUID = UUID.randomUUID()
        val startedAt = SystemClock.elapsedRealtime()
        /**
         * Reassembles frames from the raw reads. Its capacity is the media limit plus a fixed
         * allowance.
         */
        val input = NearbyFraming.Buffer(maxMediaBytes + 49)
        /**
         * Seeded with the handshake's opening control messages, so the first writable event
         * already has something to send.
         */
        val outbox = NearbyOutbox().also { v ->
            handshake.opening().forEach { v.enqueueControl(it) }
        }
        /**
         * False until a non-blocking connect finishes. _flush writes nothing before then.
         */
        var connected = false
        /**
         * Set after registration with the selector and cancelled in _close.
         */
        var key: SelectionKey? = null

        /**
         * Volatile because the router reads it through a lambda and may do so from another thread.
         */
        @Volatile var closed = false
    }

    companion object {
        private const val TAG = "NearbyLan"
        /**
         * How long a resolved service name stays ineligible for another resolve.
         */
        private const val RETRY_MS = 5_000L
        private const val WATCHDOG_MS = 1_000L
        /**
         * Upper bound on each read and on each write slice taken from the outbox.
         */
        private const val IO_CHUNK_BYTES = 16 * 1024
        /**
         * Caps how many accepts one acceptable event handles, so one burst cannot hold the owner
         * thread for long.
         */
        private const val MAX_ACCEPT_BATCH = 8
        /**
         * Shared cap on discovered services, retry marks, dial backoff entries and redial
         * suppression entries.
         */
        private const val MAX_DISCOVERY = 128
    }

    private val owner = NearbyIo.handler
    private val admissionDiag = NearbyAdmissionDiag("LAN", SystemClock::elapsedRealtime) { Logger.info(it, TAG) }

    private fun closeLinkChannel(l: Link) = l.channel.close()

    private fun closeAddChannel(ch: SocketChannel) = ch.close()

    /**
     * These helpers take the transport explicitly so they can be passed to _cleanup, which logs
     * any exception they throw.
     */
    private fun unregisterRegistration(t: NearbyLanTransport, l: NsdManager.RegistrationListener) {
        t.nsd?.unregisterService(l)
    }

    private fun stopDiscovery(t: NearbyLanTransport, l: NsdManager.DiscoveryListener) {
        t.nsd?.stopServiceDiscovery(l)
    }

    private fun unregisterCallback(t: NearbyLanTransport, c: ConnectivityManager.NetworkCallback) {
        t.connectivity?.unregisterNetworkCallback(c)
    }

    private fun releaseMulticast(t: NearbyLanTransport) {
        t.multicast?.takeIf { it.isHeld }?.release()
    }

    private var cfg: Config? = null

    /**
     * Changes on every network pause and on stop. Callbacks posted through _post with an older
     * value are ignored.
     */
    @Volatile
    private var generation: UUID = UUID.randomUUID()

    private val ui = Handler(Looper.getMainLooper())

    /**
     * Changes on every start and stop. Network observer callbacks and the watchdog check this
     * value, so they survive network pauses but not a restart.
     */
    @Volatile
    private var lifetime: UUID = UUID.randomUUID()

    var onPeersChanged: ((Set<String>) -> Unit)? = null

    /**
     * Volatile snapshot of the authenticated peer ids, so authenticatedPeers can be read from any
     * thread.
     */
    @Volatile
    private var peers: Set<String> = emptySet()

    private var appContext: Context? = null
    private var connectivity: ConnectivityManager? = null
    private var multicast: WifiManager.MulticastLock? = null
    /**
     * Wi-Fi networks reported available and not yet lost, kept in insertion order. _resumeNetwork
     * picks the first one that has an IPv4 address.
     */
    private val availableNetworks = LinkedHashSet<Network>()
    private val recovery = NearbyRecovery()
    private var nsd: NsdManager? = null
    private var network: Network? = null
    private var localAddress: InetAddress? = null
    private var server: ServerSocketChannel? = null
    private var selector: Selector? = null
    private var waiter: Thread? = null
    private var registration: NsdManager.RegistrationListener? = null
    private var discovery: NsdManager.DiscoveryListener? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var watchdog: Runnable? = null

    var onRecord: ((String, ByteArray) -> Unit)? = null

    private var ownName = ""
    private val links = LinkedHashMap<UUID, Link>()
    private val endpoints = mutableSetOf<String>()
    private val services = LinkedHashMap<String, NsdServiceInfo>()
    private val dialBackoff = NearbyDialBackoff<String>(MAX_DISCOVERY, 10_000L)
    private val redial = NearbyRedialSuppression<String>(MAX_DISCOVERY)

    /**
     * The router reads live state through these lambdas. Its drop request is posted with the
     * router's generation ticket, so a drop that arrives after a network pause is discarded.
     */
    private val mediaRouter =
        NearbyLinkRouter<Link>(
            owner,
            ui,
            { generation },
            { cfg?.maxMediaBytes ?: 0 },
            { links.values.toList() },
            { it.handshake },
            { it.closed },
            { it.outbox },
            { _flush(it) },
            { ticket, link, error -> _post(ticket) { _drop(link, error) } },
            { onRecord?.let { listener -> { bytes: ByteArray, peer: String -> listener(peer, bytes) } } },
        )

    fun authenticatedPeers(): Set<String> = peers

    fun send(
        record: ByteArray,
        peer: String? = null,
        result: ((Set<String>) -> Unit)? = null,
    ) {
        mediaRouter.send(record, peer, result?.let { report -> { accepted: Boolean -> report(if (accepted && peer != null) setOf(peer) else emptySet()) } })
    }

    /**
     * Runs on the owner thread. It first tears down any previous run; _stop renews lifetime, so
     * the captured g belongs to this run only.
     */
    fun start(context: Context, config: Config) =
        this._onOwner {
            _stop()
            require(config.maxMediaBytes in 1..65536)
            cfg = config
            val g = lifetime

            appContext = context.applicationContext
            // Watchdog: retries the network, expires retry marks and drops stalled links.
            val tick = object : Runnable {
                override fun run() {
                    // A tick from a previous run ends here and does not reschedule itself.
                    if (g != lifetime) return
                    _postLifetime(g) {
                        _resumeNetwork()
                        // Expired retry marks are pruned. For example, a service resolved at 1000
                        // ms has a mark of 6000 ms, and the first tick at or after 6000 removes
                        // it.
                        retryAfter.entries.removeAll { it.value <= SystemClock.elapsedRealtime() }
                        val n = SystemClock.elapsedRealtime()
                        links.values.toList().forEach {
                            try {
                                // A link that has not finished connecting within the admission
                                // limit, or whose handshake check throws, is dropped.
                                if (NearbyLinkAdmission.connectExpired(it.connected, it.startedAt, n))
                                    throw IllegalStateException("connect_timeout")
                                it.handshake.validate()
                            } catch (e: Exception) {
                                _drop(it, e)
                            }
                        }
                        // Gives waiting services another chance to resolve once their retry marks
                        // or backoff have cleared.
                        if (network != null) _resolveNext(generation)
                    }
                    if (g == lifetime) owner.postDelayed(this, WATCHDOG_MS)
                }
            }
            watchdog = tick
            owner.postDelayed(tick, WATCHDOG_MS)
            try {
                // If observation fails here, networkCallback stays null, and later ticks retry it
                // through _resumeNetwork once recovery allows.
                _observeNetwork(g)
            } catch (e: Exception) {
                _fail(e)
            }
        }

    /**
     * Re-runs every link's handshake check on the owner thread and drops each link whose check
     * throws.
     */
    fun updateMembers() {
        _onOwner {
            links.values.toList().forEach {
                try {
                    it.handshake.validate()
                } catch (e: Exception) {
                    _drop(it, e)
                }
            }
        }
    }

    fun stop() {
        // Both tokens change before the work is posted, so callbacks already queued from any
        // thread stop taking effect at once.
        generation = UUID.randomUUID()
        lifetime = UUID.randomUUID()
        _onOwner { _stop() }
    }

    /**
     * Full teardown for a start/stop cycle. The lifetime token is renewed first so observer
     * callbacks still queued are ignored. Then the network session is torn down and the multicast
     * lock released.
     */
    private fun _stop() {
        lifetime = UUID.randomUUID()
        watchdog?.let(owner::removeCallbacks)
        watchdog = null
        networkCallback?.let { _cleanup { unregisterCallback(this, it) } }
        networkCallback = null
        _pauseNetwork()
        _cleanup { releaseMulticast(this) }
        multicast = null
        connectivity = null
        nsd = null
        cfg = null
        appContext = null
        availableNetworks.clear()
        recovery.clear()
    }

    /**
     * Tears down the current network session but keeps the Wi-Fi observer. The new generation
     * voids pending NSD, resolve and selector callbacks. Closing the selector and interrupting the
     * waiter ends the selector thread, which may be blocked in select or on its latch. Publishing
     * peers at the end reports an empty set.
     */
    private fun _pauseNetwork() {
        generation = UUID.randomUUID()
        registration?.let { _cleanup { unregisterRegistration(this, it) } }
        discovery?.let { _cleanup { stopDiscovery(this, it) } }
        registration = null
        discovery = null
        links.values.toList().forEach(::_close)
        links.clear()
        _cleanup { server?.close() }
        _cleanup { selector?.close() }
        waiter?.interrupt()
        waiter = null
        server = null
        selector = null
        network = null
        localAddress = null
        ownName = ""
        resolving = false
        services.clear()
        resolvedEndpoints.clear()
        endpoints.clear()
        retryAfter.clear()
        dialBackoff.clear()
        redial.clear()
        mediaRouter.clear()
        notifyPeers()
    }

    private fun _observeNetwork(g: UUID) {
        // Called at most once per run while the callback is registered. A failed attempt leaves
        // networkCallback null so it can run again.
        if (networkCallback != null) return

        val app = requireNotNull(appContext)
        val manager = requireNotNull(app.getSystemService(ConnectivityManager::class.java))
        connectivity = manager
        nsd = requireNotNull(app.getSystemService(NsdManager::class.java))
        val wifi = app.getSystemService(WifiManager::class.java)
        // The lock is not reference-counted, so the single release in _stop frees it however often
        // acquire ran.
        if (multicast == null) {
            multicast = requireNotNull(wifi).createMulticastLock("yino-nearby-mdns").apply {
                setReferenceCounted(false)
                acquire()
            }
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(available: Network) = _postLifetime(g) {
                // Recovery is told only when a network is newly added, not on repeated reports.
                if (availableNetworks.add(available)) recovery.available()
                _resumeNetwork()
            }

            override fun onLost(lost: Network) = _postLifetime(g) {
                availableNetworks.remove(lost)
                // Only the loss of the bound network restarts the session, which may then bind to
                // another available network.
                if (lost == network) {
                    Logger.info("Nearby Wi-Fi lost; keeping availability observer", TAG)
                    _pauseNetwork()
                    recovery.available()
                    _resumeNetwork()
                }
            }

            override fun onLinkPropertiesChanged(
                changed: Network,
                properties: LinkProperties,
            ) = _postLifetime(g) {
                // While unbound, a change to a known network may now supply an address. While
                // bound, a change that removes our local address forces a rebind.
                if (network == null) {
                    if (changed in availableNetworks) _resumeNetwork()
                } else if (network == changed &&
                    (properties.linkAddresses.isEmpty() || properties.linkAddresses.none { it.address == localAddress })
                ) {
                    _pauseNetwork()
                    recovery.available()
                    _resumeNetwork()
                }
            }
        }
        requireNotNull(connectivity).registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            callback,
        )
        networkCallback = callback
    }

    /**
     * Binds to a network only when none is bound and a config exists. Every attempt, including one
     * that re-registers the observer, must first get a retry slot from recovery.
     */
    private fun _resumeNetwork() {
        if (network != null) return
        val current = cfg ?: return
        if (networkCallback == null) {
            val l = lifetime
            if (recovery.takeRetry(SystemClock.elapsedRealtime())) _observeNetwork(l)
            return
        }
        // The first available network that has a non-loopback IPv4 address is chosen; otherwise
        // nothing happens until a callback or tick calls again.
        val available = availableNetworks.firstOrNull { candidate ->
            connectivity?.getLinkProperties(candidate)?.linkAddresses.orEmpty().any {
                it.address is Inet4Address && !it.address.isLoopbackAddress
            }
        } ?: return
        if (!recovery.takeRetry(SystemClock.elapsedRealtime())) return
        _startNetwork(available, current, generation)
    }

    private fun _startNetwork(
        active: Network,
        current: Config,
        g: UUID,
    ) {
        val manager = connectivity ?: return
        val address = manager.getLinkProperties(active)?.linkAddresses.orEmpty().firstNotNullOfOrNull {
            (it.address as? Inet4Address)?.takeIf { value -> !value.isLoopbackAddress }
        } ?: return
        try {
            // Network and address are recorded before anything can throw, so the _fail path in
            // _pauseNetwork clears them along with the partly built server.
            network = active
            localAddress = address
            val s = Selector.open()
            selector = s
            val channel = ServerSocketChannel.open()
            server = channel
            channel.configureBlocking(false)
            // Port 0 lets the system choose a free port, which is then advertised through NSD.
            channel.socket().bind(InetSocketAddress(address, 0))
            channel.register(s, SelectionKey.OP_ACCEPT)
            _register(current, g, channel.socket().localPort)
            val thread = Thread({
                try {
                    while (!Thread.currentThread().isInterrupted && s.isOpen) {
                        // Each batch of keys is copied and the selected set cleared before
                        // hand-off, so the owner thread never iterates a set the selector is
                        // changing.
                        s.select()
                        val keys = s.selectedKeys().toList()
                        s.selectedKeys().clear()
                        // Keys are handled on the owner thread; the selector waits until they are done.
                        val done = CountDownLatch(1)
                        owner.post {
                            try {
                                // Keys from a session that was paused meanwhile are skipped.
                                if (generation == g) keys.forEach(::_process)
                            } finally {
                                done.countDown()
                            }
                        }
                        // The selector waits so the same ready keys are not selected again while
                        // the owner is still handling them.
                        done.await()
                    }
                } catch (_: InterruptedException) {
                    Thread.currentThread().interrupt()
                } catch (e: Exception) {
                    // A selector failure pauses the network only if it still belongs to the
                    // current session.
                    _post(g) { _fail(e) }
                }
            }, "yino-nearby-lan")
            thread.isDaemon = true
            thread.start()
            waiter = thread
        } catch (e: Exception) {
            _fail(e)
        }
    }

    private fun _register(
        current: Config,
        g: UUID,
        port: Int,
    ) {
        val manager = requireNotNull(nsd)
        // Initial name is the prefix plus six characters of a random UUID. NSD may rename on a
        // conflict, so the registered name is adopted in onServiceRegistered.
        ownName = "${current.prefix}-${UUID.randomUUID().toString().take(6)}"
        val listener = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(info: NsdServiceInfo) = _post(g) {
                ownName = info.serviceName
                // Discovery starts only after registration, so the own-name filter in
                // onServiceFound uses the final name.
                _discover(current, g)
            }

            override fun onRegistrationFailed(
                info: NsdServiceInfo,
                code: Int,
            ) = _post(g) { _fail(IllegalStateException("nsd_registration_$code")) }

            override fun onUnregistrationFailed(
                info: NsdServiceInfo,
                code: Int,
            ) = Logger.warning("Nearby LAN unregistration failed: $code", TAG)

            override fun onServiceUnregistered(info: NsdServiceInfo) = Unit
        }
        registration = listener
        manager.registerService(NsdServiceInfo().apply {
            serviceName = ownName
            serviceType = current.serviceType
            setPort(port)
        }, NsdManager.PROTOCOL_DNS_SD, listener)
    }

    private fun _discover(current: Config, g: UUID) {
        if (discovery != null) return
        val listener = object : NsdManager.DiscoveryListener {
            // A working discovery resets recovery's failure record.
            override fun onDiscoveryStarted(type: String) = _post(g) { recovery.clear() }

            override fun onServiceFound(info: NsdServiceInfo) = _post(g) {
                // Our own service, foreign prefixes and new names beyond the cap are ignored. A
                // name already known still replaces its stored info at the cap.
                if (info.serviceName != ownName &&
                    info.serviceName.startsWith("${current.prefix}-") &&
                    (services.size < MAX_DISCOVERY || info.serviceName in services)
                ) {
                    services[info.serviceName] = info
                    _resolveNext(g)
                }
            }

            override fun onServiceLost(info: NsdServiceInfo) = _post(g) {
                services.remove(info.serviceName)
                resolvedEndpoints.remove(info.serviceName)
            }

            override fun onStartDiscoveryFailed(type: String, code: Int) =
                _post(g) { _fail(IllegalStateException("nsd_discovery_$code")) }

            override fun onStopDiscoveryFailed(type: String, code: Int) =
                Logger.warning("Nearby LAN discovery stop failed: $code", TAG)

            override fun onDiscoveryStopped(type: String) = Unit
        }
        discovery = listener
        requireNotNull(nsd).discoverServices(current.serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
    }

    /**
     * Service name to the elapsed-realtime time before which it is not resolved again.
     */
    private val retryAfter = mutableMapOf<String, Long>()
    /**
     * Allows only one NSD resolve at a time; the resolve callbacks clear it and chain to the next
     * service.
     */
    private var resolving = false

    /**
     * Resolves the first eligible service. A service is eligible when its retry mark has passed
     * and, if its endpoint is already known, dial backoff and redial suppression both allow that
     * endpoint. Nothing starts while admission would refuse another outgoing link.
     */
    private fun _resolveNext(g: UUID) {
        if (resolving || !_mayAdd(null, NearbyHandshake.Role.INITIATOR)) return
        val info = services.values.firstOrNull {
            (retryAfter[it.serviceName] ?: 0L) <= SystemClock.elapsedRealtime() &&
                run {
                    val endpoint = resolvedEndpoints[it.serviceName] ?: return@run true
                    dialBackoff.allows(endpoint, SystemClock.elapsedRealtime()) &&
                        redial.allows(endpoint, links.values.mapNotNull { link -> link.handshake.peerId() }.toSet())
                }
        } ?: return
        resolving = true
        val key = info.serviceName
        // The mark is set before resolving, so this service is skipped for RETRY_MS whatever the
        // outcome.
        _retry(key)
        try {
            requireNotNull(nsd).resolveService(
                info,
                object : NsdManager.ResolveListener {
                    override fun onResolveFailed(
                        failed: NsdServiceInfo,
                        code: Int,
                    ) = _post(g) {
                        resolving = false
                        Logger.warning("Nearby LAN resolution failed: $code", TAG)
                        _resolveNext(g)
                    }

                    override fun onServiceResolved(resolved: NsdServiceInfo) = _post(g) {
                        resolving = false
                        val endpointAddress = resolved.host
                        // Skips services lost during the resolve, missing hosts, invalid ports,
                        // and an answer that points back at our own server address and port.
                        if (info.serviceName !in services ||
                            endpointAddress == null ||
                            resolved.port !in 1..65535 ||
                            endpointAddress == localAddress &&
                            resolved.port == server?.socket()?.localPort
                        ) {
                            _resolveNext(g)
                            return@_post
                        }
                        val endpoint = "${endpointAddress.hostAddress}:${resolved.port}"
                        resolvedEndpoints[info.serviceName] = endpoint
                        if (dialBackoff.allows(endpoint, SystemClock.elapsedRealtime()) &&
                            _mayAdd(endpointAddress, NearbyHandshake.Role.INITIATOR) &&
                            redial.allows(
                                endpoint,
                                links.values.mapNotNull { link -> link.handshake.peerId() }.toSet(),
                            ) &&
                            endpoints.add(endpoint)
                        ) {
                            _connect(endpointAddress, resolved.port, endpoint)
                        }
                        _resolveNext(g)
                    }
                },
            )
        } catch (e: Exception) {
            // Only the flag is reset; the watchdog's next call to _resolveNext retries.
            resolving = false
            BoardLogger.warningFrom(e, "Nearby LAN resolution start failed: ", Logger, TAG)
        }
    }

    /**
     * New keys are refused once the map is full, but existing keys are still refreshed.
     */
    private fun _retry(key: String) {
        if (retryAfter.size < MAX_DISCOVERY || key in retryAfter) {
            retryAfter[key] = SystemClock.elapsedRealtime() + RETRY_MS
        }
    }

    /**
     * Service name to its last resolved "host:port". It is used to check backoff before resolving
     * again.
     */
    private val resolvedEndpoints = mutableMapOf<String, String>()

    private fun _connect(
        address: InetAddress,
        port: Int,
        endpoint: String,
    ) {
        // The endpoint reservation made in _resolveNext is released on every path that does not
        // produce a link.
        if (!_mayAdd(address, NearbyHandshake.Role.INITIATOR)) {
            admissionDiag.rejected(NearbyHandshake.Role.INITIATOR)
            endpoints.remove(endpoint)
            return
        }
        var channel: SocketChannel? = null
        try {
            val opened = SocketChannel.open()
            channel = opened
            opened.configureBlocking(false)
            // Binding to the chosen Wi-Fi network keeps the connection on that network even if
            // another network is the default.
            requireNotNull(network).bindSocket(opened.socket())
            // A non-blocking connect returns true only if it completed at once; otherwise
            // OP_CONNECT is awaited and finished in _process.
            val connected = opened.connect(InetSocketAddress(address, port))
            _add(opened, NearbyHandshake.Role.INITIATOR, endpoint, connected, address)
        } catch (e: Exception) {
            _cleanup { channel?.close() }
            endpoints.remove(endpoint)
            BoardLogger.warningFrom(e, "Nearby LAN connection failed: ", Logger, TAG)
        }
    }

    private fun _process(key: SelectionKey) {
        if (!key.isValid) return
        val link = key.attachment() as? Link
        try {
            // Accepted sockets have no endpoint and are treated as connected. The elvis return
            // exits _process when no more connections are pending.
            if (key.isAcceptable) repeat(MAX_ACCEPT_BATCH) {
                val channel = server?.accept() ?: return
                _add(channel, NearbyHandshake.Role.RESPONDER, null, true)
            }
            // Keys of links that were already dropped or replaced are ignored.
            if (link == null || links[link.id] !== link) return
            if (key.isConnectable && link.channel.finishConnect()) {
                link.connected = true
                key.interestOps(SelectionKey.OP_READ or SelectionKey.OP_WRITE)
            }
            if (key.isReadable) _read(link)
            // Reading may have dropped the link and cancelled the key, so validity is checked
            // again before writing.
            if (key.isValid && key.isWritable) _flush(link)
        } catch (e: Exception) {
            // A link error drops only that link. An error on the server key, such as a failed
            // accept, pauses the whole network session.
            if (link != null) _drop(link, e) else _fail(e)
        }
    }

    /**
     * Admission sees a snapshot of every link's source address, role and whether its peer is
     * authenticated. A null address asks only whether some new initiator link could be admitted.
     */
    private fun _mayAdd(address: InetAddress?, role: NearbyHandshake.Role): Boolean =
        NearbyLinkAdmission.allows(
            address,
            role,
            links.values.map { NearbyLinkAdmission.Entry(it.source, it.handshake.role, it.handshake.peerId() != null) },
        )

    private fun _add(
        channel: SocketChannel,
        role: NearbyHandshake.Role,
        endpoint: String?,
        connected: Boolean,
        knownAddress: InetAddress? = null,
    ) {
        var item: Link? = null
        try {
            val current = requireNotNull(cfg)
            // Dialed links pass the resolved address. Accepted links take it from the socket's
            // remote address, and a missing one throws into the catch.
            val address = knownAddress ?: requireNotNull((channel.remoteAddress as? InetSocketAddress)?.address)
            if (!_mayAdd(address, role)) {
                admissionDiag.rejected(role)
                _cleanup { closeAddChannel(channel) }
                endpoint?.let(endpoints::remove)
                return
            }
            channel.configureBlocking(false)
            channel.socket().tcpNoDelay = true
            val next = Link(channel, current.makeHandshake(role), current.maxMediaBytes, endpoint, address, dialBackoff.attempt(role == NearbyHandshake.Role.INITIATOR))
            item = next
            // The link is stored before registration, so a failure below goes through _drop and
            // clears it from every table.
            links[next.id] = next
            next.connected = connected
            // Wakes a select in progress so that registering from the owner thread does not wait
            // behind it.
            requireNotNull(selector).wakeup()
            next.key = channel.register(
                requireNotNull(selector),
                if (connected) SelectionKey.OP_READ or SelectionKey.OP_WRITE else SelectionKey.OP_CONNECT,
                next,
            )
            selector?.wakeup()
        } catch (e: Exception) {
            if (item != null) _drop(item, e) else {
                _cleanup { closeAddChannel(channel) }
                endpoint?.let(endpoints::remove)
                BoardLogger.warningFrom(e, "Nearby LAN handshake creation failed: ", Logger, TAG)
            }
        }
    }

    /**
     * The identity check makes repeated drops of the same link, or drops of a replaced one, do
     * nothing. Only dialed links record a backoff failure; its logCount, when present, triggers
     * one diagnostic line instead of the generic warning.
     */
    private fun _drop(link: Link, e: Exception?) {
        if (links[link.id] !== link) return
        val failure = link.endpoint?.let { dialBackoff.failed(it, link.attempt, SystemClock.elapsedRealtime()) }
        links.remove(link.id)
        link.endpoint?.let(endpoints::remove)
        _close(link)
        if (failure != null) {
            failure.logCount?.let { count ->
                Logger.warning(
                    "[diag] Nearby LAN pre-proof closed count=$count retry_ms=${failure.delayMs} " +
                        "cause=${e?.javaClass?.simpleName ?: "peer_closed"}",
                    TAG,
                )
            }
        } else if (e != null) {
            BoardLogger.warningFrom(e, "Nearby LAN link closed: ", Logger, TAG)
        }
        notifyPeers()
    }

    private fun _close(link: Link) {
        // Marked closed first so the router stops using the link before its buffers are cleared.
        link.closed = true
        link.handshake.close()
        link.outbox.clear()
        link.input.clear()
        link.key?.cancel()
        _cleanup { closeLinkChannel(link) }
    }

    private fun notifyPeers() {
        // Only links whose handshake names a peer count. The main-thread callback is skipped if a
        // pause or stop happened in between.
        val peerList = links.values.mapNotNull { it.handshake.peerId() }.toSet()
        peers = peerList
        val g = generation
        ui.post {
            if (g == generation) onPeersChanged?.invoke(peers)
        }
    }

    private fun _read(link: Link) {
        val scratch = ByteBuffer.allocate(IO_CHUNK_BYTES)
        val count = link.channel.read(scratch)
        // At end of stream the key is no longer selected, and the link is dropped from the UI
        // thread, after the records already read have reached the listener there (deliveries skip
        // closed links).
        if (count < 0) {
            link.key?.cancel()
            val g = generation
            ui.post { _post(g) { _drop(link, IllegalStateException("disconnected")) } }
            return
        }
        if (count == 0) return
        // Each complete frame is fed to the handshake in order. A partial frame stays buffered in
        // input until later reads complete it.
        for (raw in link.input.append(scratch.array().copyOf(count))) {
            val wasOpen = link.handshake.peerId() != null
            val result = link.handshake.receive(raw)
            link.attempt.received(link.handshake.stage)
            // On the frame that first authenticates the peer, backoff for the dialed endpoint is
            // marked ready.
            if (!wasOpen && link.handshake.peerId() != null) {
                link.endpoint?.let { dialBackoff.ready(it, link.attempt) }
            }
            result.outgoing.forEach(link.outbox::enqueueControl)
            if (!wasOpen && link.handshake.peerId() != null) {
                // Authentication may duplicate an existing link to the same peer. If this link is
                // the one retired, processing stops here.
                _retireDuplicateLinks()
                if (link.closed) return
                notifyPeers()
            }
            result.media?.also {
                // An oversized record throws, which drops the link.
                check(it.size <= requireNotNull(cfg).maxMediaBytes) { "invalid_record" }
                mediaRouter.deliver(generation, link, requireNotNull(link.handshake.peerId()), it)
            }
        }
        _flush(link)
    }

    /**
     * Among authenticated links, those the selection does not keep are dropped. Their dialed
     * endpoints are suppressed for that peer so _resolveNext does not dial them again. Links still
     * handshaking are left alone.
     */
    private fun _retireDuplicateLinks() {
        val keep = NearbyLinkSelection.select(links.values) { it.handshake }.toSet()
        links.values.toList().forEach { link ->
            val peerId = link.handshake.peerId() ?: return@forEach
            if (link !in keep) {
                link.endpoint?.let { redial.suppress(it, peerId) }
                _drop(link, null)
            }
        }
    }

    /**
     * Writes at most one IO_CHUNK_BYTES slice per call. A handshake check that throws propagates
     * to the caller, which drops the link.
     */
    private fun _flush(link: Link) {
        if (!link.connected) return
        val key = link.key ?: return
        link.handshake.validate()
        val data = link.outbox.peek(IO_CHUNK_BYTES, link.handshake)
        if (data == null) {
            // With nothing queued, write interest is removed so the selector stops reporting the
            // link as writable.
            key.interestOps(SelectionKey.OP_READ)
        } else {
            val count = link.channel.write(ByteBuffer.wrap(data))
            if (count > 0) {
                if (link.handshake.stage == NearbyHandshake.Stage.OFFER) {
                    link.attempt.didSubmitOpening()
                }
                // Only the bytes the socket took are consumed. For example, if 16384 bytes are
                // offered and 9000 written, the other 7384 stay queued and write interest remains.
                link.outbox.accepted(count)
            }
            key.interestOps(SelectionKey.OP_READ or SelectionKey.OP_WRITE)
        }
        // Wakes the selector so it uses the changed interest set on its next select.
        selector?.wakeup()
    }

    /**
     * Pauses the network session and records the failure, so the next bind waits until recovery
     * grants another retry.
     */
    private fun _fail(e: Exception) {
        BoardLogger.warningFrom(e, "Nearby LAN paused: type=", Logger, TAG)
        _pauseNetwork()
        recovery.failed(SystemClock.elapsedRealtime())
        if (!recovery.canRetry()) Logger.warning("Nearby LAN retries exhausted; waiting for a new network", TAG)
    }

    /**
     * Runs the action on the owner thread only if the network session that posted it is still
     * current. Any exception pauses the network.
     */
    private fun _post(g: UUID, a: () -> Unit) = _onOwner {
        if (g != generation) return@_onOwner
        try { a() } catch (e: Exception) { _fail(e) }
    }

    /**
     * Like _post but checks the start/stop lifetime, so the work outlives network pauses.
     */
    private fun _postLifetime(g: UUID, a: () -> Unit) = _onOwner {
        if (g != lifetime) return@_onOwner
        try { a() } catch (e: Exception) { _fail(e) }
    }

    private fun _onOwner(a: () -> Unit) {
        // Runs inline when already on the owner looper, so nested calls run in order. From any
        // other thread the action is posted.
        if (Looper.myLooper() == owner.looper) a() else owner.post { a() }
    }

    private fun _cleanup(a: () -> Unit) {
        // Teardown errors are logged and swallowed so one failing step does not skip the remaining
        // ones.
        try { a() } catch (e: Exception) { BoardLogger.warningFrom(e, "Nearby LAN cleanup failed: ", Logger, TAG) }
    }

}
