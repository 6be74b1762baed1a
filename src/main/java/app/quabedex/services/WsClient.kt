/*
 * Keeps one authenticated WebSocket connection open, learns which protocol version the server
 * accepted for each feature, and turns inbound frames into app events. connect() opens a socket
 * whose listener ignores callbacks from any socket that is no longer the current one. When the
 * socket opens, the ping loop starts; when it closes or fails, the state is reset and a reconnect
 * is scheduled with backoff. Text frames are parsed as JSON maps and routed by their "type" onto
 * one shared event flow, while binary frames go to a separate flow that drops its oldest frames
 * when full. Callers wait on the ensure*Ready methods before using a feature, and the foreground
 * and background hooks change how soon a reconnect happens.
 */
package app.quabedex.services

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.ptt.PttSessionMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel as GroupViewModel
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow

/**
 * WsClient - WebSocket 管理器
 */
object WsClient {
    private const val TAG = "WsClient"
    private val DEV_URL get() = ServerOverride.url("wss://api-dev.service.example/ws")
    private val PROD_URL get() = ServerOverride.url("wss://api.service.example/ws")
    /**
     * Used both as the interval between pings and as the pong deadline, because a missing pong is
     * only noticed at the next tick.
     */
    private const val PING_INTERVAL_MS = 30_000L
    /**
     * Backoff grows as 5000 * 2^attempts and is capped at the maximum, so the delays run 5 s, 10
     * s, 20 s, 40 s, then 60 s for every later attempt.
     */
    private const val BASE_RECONNECT_DELAY_MS = 5_000L
    private const val MAX_RECONNECT_DELAY_MS = 60_000L
    private const val RECONNECT_DELAY_MULTIPLIER = 2.0

    /**
     * The server reports these versions in its "connected" message. They stay 0 until that message
     * arrives and are set back to 0 on every disconnect, so the is*Ready checks below report false
     * between connections.
     */
    @Volatile private var pttProtoNegotiated: Int = 0
    @Volatile private var boardProtoNegotiated: Int = 0
    @Volatile private var locProtoNegotiated: Int = 0
    /**
     * PTT needs exactly version 3, while board and location accept any version at or above their
     * minimum.
     */
    val isPttReady: Boolean
        get() = _state.value == WsState.CONNECTED && pttProtoNegotiated == 3

    val isBoardReady: Boolean
        get() = _state.value == WsState.CONNECTED && boardProtoNegotiated >= 2

    val isLocReady: Boolean
        get() = _state.value == WsState.CONNECTED && locProtoNegotiated >= 3

    private val gson = Gson()

    /**
     * Makes sure the first inbound PTT frame of each connection is logged only once. It is cleared
     * whenever the connection drops.
     */
    private val didLogFirstPttDown = AtomicBoolean(false)
    private val client = OkHttpClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .build()

    /**
     * The socket this object currently owns. Listener callbacks compare themselves against it
     * through _isCurrent, so replacing or nulling this field silences every callback from an older
     * socket.
     */
    private var webSocket: WebSocket? = null
    /**
     * connect() holds this lock while it checks the state and assigns webSocket, and _isCurrent
     * takes the same lock. A callback that fires before the assignment therefore waits until the
     * assignment is done and does not see a half-started connection.
     */
    private val connectLock = Any()
    /**
     * Set to true by connect() and to false by disconnect(). _scheduleReconnect and
     * onAppForeground only bring the connection back while it is true.
     */
    internal var shouldReconnect = false
    private var pingJob: Job? = null
    private var reconnectJob: Job? = null
    /**
     * Serves as the backoff exponent. It is increased only for reconnects scheduled in the
     * foreground and is reset to 0 by onOpen and by disconnect().
     */
    private var reconnectAttempts = 0
    @Volatile var isInForeground = false
        private set
    /**
     * Set to true at each ping tick and cleared when a "pong" arrives. If it is still true at the
     * next tick, the socket is treated as dead.
     */
    internal val pongPending = AtomicBoolean(false)

    private val _state = MutableStateFlow(WsState.DISCONNECTED)
    val state: StateFlow<WsState> = _state.asStateFlow()

    /**
     * Every emit is launched in its own coroutine, so a slow collector that fills this buffer
     * never blocks the OkHttp callback thread.
     */
    private val _events = MutableSharedFlow<WsEvent>(extraBufferCapacity = 10)
    val events: SharedFlow<WsEvent> = _events.asSharedFlow()

    /**
     * Socket notifications and push notifications both pass through this one instance, so a page
     * that arrives on both paths goes through a single accepts check.
     */
    private val notificationDeduplicator = PageEventDeduplicator(30_000L)
    /**
     * Unlimited capacity means trySend fails only if the channel is closed. The init loop drains
     * the channel in arrival order, which separately launched emits would not guarantee.
     */
    private val pttControlEvents = Channel<WsEvent>(Channel.UNLIMITED)

    // Raw inbound PTT frames; the oldest are dropped when collectors lag behind.
    private val _pttBinaryFrames = MutableSharedFlow<ByteArray>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val pttBinaryFrames: SharedFlow<ByteArray> = _pttBinaryFrames.asSharedFlow()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope and, with it,
     * every later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Invalidated on disconnect, and retried before each reconnect and on each return to the
     * foreground.
     */
    private val accountRefresh = AccountRefresh<AuthSession>({ AuthMgr.session })

    /**
     * A single consumer that lives as long as the object. It forwards PTT control events in FIFO
     * order, and while emit is suspended, later events wait in the channel rather than being lost.
     */
    init {
        scope.launch {
            for (event in pttControlEvents) {
                _events.emit(event)
            }
        }
    }

    /**
     * Read on every connect, so switching servers takes effect on the next connection.
     */
    private val wsUrl: String
        get() = if (API.isUsingDevServer()) DEV_URL else PROD_URL

    /**
     * Advertises the highest protocol versions this client supports, and the server answers with
     * the negotiated versions in "connected". The separator keeps an existing query intact: a base
     * without '?' gets "?ptt_proto=3&…", and a base that already has one gets "&ptt_proto=3&…".
     */
    private fun _urlWithProto(base: String): String {
        val separator = if (base.contains("?")) "&" else "?"
        return base + separator +
            "ptt_proto=3&board_proto=2&loc_proto=3&integration_proto=2&page_proto=2&session_binding_proto=2&roster_proto=2"
    }

    private fun _getCurrentReconnectDelay(): Long {
        // Worked example: attempts 3 gives 2.0^3 * 5000 = 40000 ms, and attempts 4 gives 80000,
        // which is capped to 60000.
        val delayMs = (RECONNECT_DELAY_MULTIPLIER.pow(reconnectAttempts) * BASE_RECONNECT_DELAY_MS).toLong()
        return if (delayMs > MAX_RECONNECT_DELAY_MS) MAX_RECONNECT_DELAY_MS else delayMs
    }

    /**
     * 連接 WebSocket
     */
    fun connect() {
        // The state check and the socket creation happen under one lock, so two concurrent callers
        // cannot both pass the DISCONNECTED check.
        synchronized(connectLock) {
            val s = _state.value
            // Reconnect jobs, the foreground hook and ensure*Ready all call connect(). This early
            // return keeps them from opening a second socket while one is connecting or open.
            if (s != WsState.DISCONNECTED) { Logger.warning("\uD83D\uDE80 WebSocket already connecting or connected", TAG); return }

            // A missing session, or one that belongs to another server environment, aborts before
            // shouldReconnect is set, so no reconnect gets scheduled.
            val session = AuthMgr.session?.takeIf { it.env == API.serverEnv }
                ?: run { Logger.error("\uD83D\uDE80 Cannot connect WebSocket: not logged in for this server", TAG); return }
            val token = session.token
            val generation = AuthMgr.beginLogin()
            val safeId = session.safeId

            // Set before the socket exists, so that even an immediate failure schedules a retry.
            shouldReconnect = true
            _state.value = WsState.CONNECTING

            val url = _urlWithProto(wsUrl)
            Logger.info(LogPrivacyFormatter.wsConnect(), TAG)

            val request = Request.Builder()
                .url(url)
                .header("Authorization", "Bearer $safeId:$token")
                .build()

            webSocket = client.newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    if (!_isCurrent(webSocket)) return
                    // A successful open resets the backoff, so the next failure starts again at
                    // the base delay. Feature readiness still waits for the "connected" message.
                    reconnectAttempts = 0
                    _state.value = WsState.CONNECTED
                    _startPing()
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    if (_isCurrent(webSocket)) _handleMessage(text)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    if (_isCurrent(webSocket)) _handleBinary(bytes.toByteArray())
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    if (!_isCurrent(webSocket)) return
                    // A normal close and a failure take the same path: reset the state, then
                    // possibly reconnect.
                    _onDisconnected()
                    _scheduleReconnect()
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (!_isCurrent(webSocket)) return
                    _onDisconnected()
                    _scheduleReconnect()
                }
            })
        }
    }

    /**
     * 斷開 WebSocket
     */
    fun disconnect() {
        accountRefresh.invalidate()
        Logger.info("\uD83D\uDE80 Disconnecting WebSocket", TAG)
        // Cleared first, so any path through _scheduleReconnect returns early from here on.
        synchronized(connectLock) {
            shouldReconnect = false

            pingJob?.cancel()
            reconnectJob?.cancel()

            // 1000 is the normal-closure code. Nulling webSocket right after makes _isCurrent false
            // for the closing socket, so its later callbacks skip _onDisconnected and the reconnect.
            webSocket?.close(1000, "User disconnect")
            webSocket = null

            _state.value = WsState.DISCONNECTED
        }
        reconnectAttempts = 0
        pttProtoNegotiated = 0
        boardProtoNegotiated = 0
        locProtoNegotiated = 0
        didLogFirstPttDown.set(false)
    }

    /**
     * Compares identity, not equality, so only the exact socket object created by the latest
     * connect() counts as current.
     */
    private fun _isCurrent(socket: WebSocket): Boolean = synchronized(connectLock) {
        webSocket === socket
    }

    /**
     * Zeroing the negotiated versions turns every is*Ready check false at once. Page polling is
     * started while the socket is down, and Disconnected is emitted in a launched coroutine so the
     * callback thread is not blocked.
     */
    private fun _onDisconnected() {
        pingJob?.cancel()
        pttProtoNegotiated = 0
        boardProtoNegotiated = 0
        locProtoNegotiated = 0
        didLogFirstPttDown.set(false)
        _state.value = WsState.DISCONNECTED
        PagePollingMgr.start()
        scope.launch {
            _events.emit(WsEvent.Disconnected)
        }
    }

    /**
     * In the foreground the exponential delay is used and the attempt counter is raised; in the
     * background the maximum delay is always used and the counter is left alone. The log line
     * therefore shows the count after the increment.
     */
    private fun _scheduleReconnect() {
        if (!shouldReconnect) return
        val delayMs: Long
        if (isInForeground) {
            delayMs = _getCurrentReconnectDelay()
            reconnectAttempts++
        } else {
            delayMs = MAX_RECONNECT_DELAY_MS
        }
        val seconds = delayMs / 1000.0
        val mode = if (isInForeground) "foreground" else "background"
        Logger.info("\uD83D\uDE80 ${seconds}s until sync and reconnect (attempt $reconnectAttempts; $mode)", TAG)
        // Any reconnect already pending is cancelled, so at most one reconnect job exists at a
        // time.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(delayMs)
            // Failed reads are retried before reconnecting. connect() then does nothing if another
            // path has already left the DISCONNECTED state.
            _retryFailedReads("reconnect")
            synchronized(connectLock) {
                if (shouldReconnect) connect()
            }
        }
    }

    private fun _startPing() {
        pingJob?.cancel()
        // Captures this socket so the loop stops on its own once a newer socket replaces it or
        // disconnect() nulls it.
        val socket = webSocket ?: return
        pongPending.set(false)
        pingJob = scope.launch {
            // The flag was cleared above, so the first tick always sends a ping. From the second
            // tick on, a pong must have arrived in between.
            while (_isCurrent(socket)) {
                delay(PING_INTERVAL_MS)
                // No pong since the previous ping: drop the connection so it can be re-established.
                if (pongPending.getAndSet(true)) {
                    // cancel() tears the socket down at once. The listener's failure path then
                    // resets the state and schedules the reconnect.
                    socket.cancel()
                    return@launch
                }
                send("ping")
            }
        }
    }

    private suspend fun _retryFailedReads(reason: String) {
        // Logs only when retryFailed() reports that a retry happened, along with whatever is still
        // pending.
        if (accountRefresh.retryFailed()) {
            val pendingRecoveries = accountRefresh.pendingRecoveries()
            Logger.info("\uD83D\uDE80 Failed reads retried on $reason; still failing: $pendingRecoveries", TAG)
        }
    }

    private fun _handleBinary(bytes: ByteArray) {
        // PTT frames start with the 0xA5 marker byte.
        if (bytes.isEmpty() || (bytes[0].toInt() and 0xff) != 0xA5) {
            Logger.warning("Unknown WebSocket binary frame received", TAG)
            return
        }
        if (didLogFirstPttDown.compareAndSet(false, true)) {
            Logger.info("First inbound PTT WebSocket frame received: ${bytes.size} bytes", TAG)
        }
        // With DROP_OLDEST, tryEmit never fails. A lagging collector loses the oldest frames and
        // keeps the newest.
        _pttBinaryFrames.tryEmit(bytes)
    }

    @Suppress("UNCHECKED_CAST")
    private fun _handleMessage(text: String) {
        try {
            // A Gson map of type Any stores JSON numbers as Double, which is why the number fields
            // below are read as Number and then converted. For example, "ptt_proto": 3 arrives as
            // 3.0 and becomes 3.
            val mapType: Type = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
            val map: Map<String, Any?> = gson.fromJson(text, mapType)
            // A message with no string "type" is ignored silently.
            val type = map["type"] as? String ?: return
            // Every typed message is offered here before the switch, including types the switch
            // does not handle.
            RelationshipNotification.receive(type, map)
            if (type != "ptt_sessions_snapshot") {
                Logger.debug(LogPrivacyFormatter.wsInbound(text.toByteArray(Charsets.UTF_8).size), TAG)
            }

            when (type) {
                "connected" -> {
                    // A missing or non-numeric field becomes 0, which leaves that feature not
                    // ready.
                    pttProtoNegotiated = (map["ptt_proto"] as? Number)?.toInt() ?: 0
                    boardProtoNegotiated = (map["board_proto"] as? Number)?.toInt() ?: 0
                    locProtoNegotiated = (map["loc_proto"] as? Number)?.toInt() ?: 0
                    Logger.info("\uD83D\uDE80 Connected acknowledgment received", TAG)
                    if (locProtoNegotiated >= 3) {
                        scope.launch { _events.emit(WsEvent.LocReady) }
                    }
                    // Connected is emitted only when AuthMgr already knows a safeId.
                    AuthMgr.safeId?.let { safeId ->
                        scope.launch { _events.emit(WsEvent.Connected) }
                    }
                }
                "ping" -> {
                    // Answers the server's own ping. This is separate from the client-driven ping
                    // loop, which is cleared by "pong".
                    send("pong")
                    Logger.debug("\uD83D\uDE80 Ping received; replying Pong", TAG)
                }
                "pong" -> {
                    pongPending.set(false)
                    Logger.debug("\uD83D\uDE80 Pong received", TAG)
                }
                "notification_received" -> {
                    val pageMap = map["page"] as? Map<String, Any?> ?: return
                    // The page model holds no note or coordinates, so none go out with the
                    // notification.
                    _publishNotification(Page.fromJson(pageMap))
                }
                "page_received" -> {
                    val pageMap = map["page"] as? Map<String, Any?> ?: return
                    // Only the page id and an optional ack_id are passed on, and a page without a
                    // numeric id is dropped.
                    val pageId = (pageMap["id"] as? Number)?.toInt() ?: return
                    val ackId = map["ack_id"] as? String
                    scope.launch(Dispatchers.Main.immediate) {
                        PageIncomingDelivery.receive(pageId, ackId)
                    }
                }
                "page_responded" -> {
                    val responded = pageRespondedEventFromJson(map) ?: return
                    // Responded, expired and cancelled pages all leave the polling set and stop
                    // any alert for that id.
                    PagePollingMgr.removePage(responded.pageId)
                    PageAlertMgr.stopAlertIfMatch(responded.pageId)
                    scope.launch { _events.emit(responded) }
                }
                "page_expired" -> {
                    val pageId = (map["page_id"] as? Number)?.toInt() ?: return
                    val target = PageEventTarget.fromJson(map)
                    scope.launch { _events.emit(WsEvent.PageExpired(pageId, target)) }
                    PagePollingMgr.removePage(pageId)
                    PageAlertMgr.stopAlertIfMatch(pageId)
                }
                "page_cancelled" -> {
                    val pageId = (map["page_id"] as? Number)?.toInt() ?: return
                    val target = PageEventTarget.fromJson(map)
                    scope.launch { _events.emit(WsEvent.PageCancelled(pageId, target)) }
                    PagePollingMgr.removePage(pageId)
                    PageAlertMgr.stopAlertIfMatch(pageId)
                }
                "contact_request" -> {
                    val from = map["from"] as? String ?: return
                    // A missing nickname becomes an empty string, but a missing sender drops the
                    // message.
                    val nickname = map["nickname"] as? String ?: ""
                    scope.launch { _events.emit(WsEvent.ContactRequest(from, nickname)) }
                }
                "contact_accepted" -> {
                    val from = map["from"] as? String ?: return
                    val nickname = map["nickname"] as? String ?: ""
                    scope.launch { _events.emit(WsEvent.ContactAccepted(from, nickname)) }
                }
                "contact_rejected" -> {
                    val from = map["from"] as? String ?: return
                    scope.launch { _events.emit(WsEvent.ContactRejected(from)) }
                }
                "contact_blocked" -> {
                    val blockedId = map["blocked_id"] as? String ?: return
                    scope.launch { _events.emit(WsEvent.ContactBlocked(blockedId)) }
                }
                "contact_cancelled" -> {
                    val from = map["from"] as? String ?: return
                    scope.launch { _events.emit(WsEvent.ContactCancelled(from)) }
                }
                "contact_deleted" -> {
                    val from = map["from"] as? String ?: return
                    scope.launch { _events.emit(WsEvent.ContactDeleted(from)) }
                }
                "contact_history_cleared" -> {
                    val targetId = map["target_id"] as? String ?: return
                    scope.launch { _events.emit(WsEvent.ContactHistoryCleared(targetId)) }
                }
                "key_share_requested" -> {
                    scope.launch { _events.emit(WsEvent.KeyShareRequested) }
                }
                "key_share_changed" -> {
                    scope.launch { _events.emit(WsEvent.KeyShareChanged) }
                }
                "group_invited" -> {
                    val groupMap = map["group"] as? Map<String, Any?> ?: return
                    val members = map["members"] as? List<*> ?: emptyList<Any?>()
                    val from = map["from"] as? String ?: ""
                    val group = Group.fromJson(groupMap)
                    // Every member must be a JSON object. Any other element throws, and the outer
                    // catch then drops the whole message.
                    val memberList = members.map { GroupMember.fromJson(it as Map<String, Any?>) }
                    scope.launch { _events.emit(WsEvent.GroupInvited(group, memberList, from)) }
                }
                "group_removed" -> {
                    val groupId = (map["group_id"] as? Number)?.toInt() ?: return
                    val groupName = map["group_name"] as? String ?: ""
                    scope.launch { _events.emit(WsEvent.GroupRemoved(groupId, groupName)) }
                }
                "group_dissolved" -> {
                    val groupId = (map["group_id"] as? Number)?.toInt() ?: return
                    val groupName = map["group_name"] as? String ?: ""
                    scope.launch { _events.emit(WsEvent.GroupDissolved(groupId, groupName)) }
                }
                "group_invite_request" -> {
                    scope.launch { _events.emit(WsEvent.GroupInviteRequest(map)) }
                }
                "group_invite_dismissed" -> {
                    val groupId = (map["group_id"] as? Number)?.toInt() ?: return
                    scope.launch { _events.emit(WsEvent.GroupInviteDismissed(groupId)) }
                }
                "group_updated" -> {
                    val groupMap = map["group"] as? Map<String, Any?> ?: return
                    val members = map["members"] as? List<*> ?: emptyList<Any?>()
                    val group = Group.fromJson(groupMap)
                    val memberList = members.map { GroupMember.fromJson(it as Map<String, Any?>) }
                    scope.launch { _events.emit(WsEvent.GroupUpdated(group, memberList)) }
                    // The roster signer is triggered for the updated group after the update event
                    // has been launched.
                    GroupRosterAutoSigner.trigger(group.id.toLong())
                }
                "identity_key_changed" -> WsIdentityEvents.identityKeyChanged(scope, map)
                "identity_key_synced" -> WsIdentityEvents.identityKeySynced(scope)
                "history_retention_changed" -> WsHistoryEvents.retentionChanged(map)
                "web_signin" -> publishWebSignInFromPush()
                "ptt_session_started" -> {
                    // Session starts are emitted on Main.immediate rather than through the PTT
                    // control queue.
                    scope.launch(Dispatchers.Main.immediate) {
                        PttSessionMgr.receiveIncomingPayload(map)
                    }
                }
                "ptt_sessions_snapshot" -> _queuePttControl(WsEvent.PttSessionsSnapshot(map))
                "ptt_session_ended" -> _queuePttControl(WsEvent.PttSessionEnded(map))
                "ptt_member_joined" -> _queuePttControl(WsEvent.PttMemberJoined(map))
                "ptt_member_left" -> _queuePttControl(WsEvent.PttMemberLeft(map))
                "ptt_member_declined" -> _queuePttControl(WsEvent.PttMemberDeclined(map))
                "ptt_speaker_started" -> _queuePttControl(WsEvent.PttSpeakerStarted(map))
                "ptt_speaker_ended" -> _queuePttControl(WsEvent.PttSpeakerEnded(map))
                "ptt_key_changed" -> _queuePttControl(WsEvent.PttKeyChanged(map))
                "board_started" -> {
                    scope.launch(Dispatchers.Main.immediate) {
                        BoardSessionMgr.receiveIncomingPayload(map)
                    }
                }
                "board_session_ended" -> _queueBoardControl(WsEvent.BoardSessionEnded(map))
                "board_member_joined" -> _queueBoardControl(WsEvent.BoardMemberJoined(map))
                "board_member_left" -> _queueBoardControl(WsEvent.BoardMemberLeft(map))
                "board_key_changed" -> _queueBoardControl(WsEvent.BoardKeyChanged(map))
                "board_snapshot_ready" -> _queueBoardControl(WsEvent.BoardSnapshotReady(map))
                "board_stroke" -> {
                    scope.launch { _events.emit(WsEvent.BoardStroke(map)) }
                }
                "board_stroke_rejected" -> {
                    scope.launch { _events.emit(WsEvent.BoardStrokeRejected(map)) }
                }
                "board_clear" -> {
                    scope.launch { _events.emit(WsEvent.BoardClear(map)) }
                }
                "board_clear_request" -> {
                    scope.launch { _events.emit(WsEvent.BoardClearRequest(map)) }
                }
                "board_clear_cancelled" -> {
                    scope.launch { _events.emit(WsEvent.BoardClearCancelled(map)) }
                }
                "board_clear_response" -> Unit
                "board_snapshot_deleted" -> {
                    // Board session ids are read as Long, unlike the Int ids used for pages and
                    // groups.
                    val sessionId = (map["session_id"] as? Number)?.toLong() ?: return
                    scope.launch { _events.emit(WsEvent.BoardSnapshotDeleted(sessionId)) }
                }
                "location_request" -> {
                    val ackId = map["ack_id"] as? String
                    scope.launch(Dispatchers.Main.immediate) {
                        if (FindMeSessionMgr.receiveIncomingRequest(map)) ackId?.let { send("ack", mapOf("ack_id" to it)) }
                    }
                }
                "location_request_approved" -> {
                    scope.launch { _events.emit(WsEvent.LocationRequestApproved(map)) }
                }
                "location_request_denied" -> {
                    scope.launch { _events.emit(WsEvent.LocationRequestDenied(map)) }
                }
                "location_ping_requested" -> {
                    // The event is emitted first, and then the request is acknowledged if it
                    // carries an ack_id.
                    val requested = WsEvent.LocationPingRequested.capture(map)
                    scope.launch { _events.emit(requested) }
                    val ackId = map["ack_id"] as? String
                    if (ackId != null) send("ack", mapOf("ack_id" to ackId))
                }
                "location_ping_result" -> {
                    val ackId = map["ack_id"] as? String
                    // Here the acknowledgement goes out before the result event is emitted.
                    if (ackId != null) send("ack", mapOf("ack_id" to ackId))
                    scope.launch { _events.emit(WsEvent.LocationPingResult(map)) }
                }
                "location_watch_started" -> {
                    scope.launch { _events.emit(WsEvent.LocationWatchStarted(map)) }
                    val ackId = map["ack_id"] as? String
                    if (ackId != null) send("ack", mapOf("ack_id" to ackId))
                }
                "location_watch_stopped" -> {
                    scope.launch { _events.emit(WsEvent.LocationWatchStopped(map)) }
                }
                "location_updated" -> {
                    scope.launch { _events.emit(WsEvent.LocationUpdated(map)) }
                }
                "location_watch_ended" -> {
                    scope.launch { _events.emit(WsEvent.LocationWatchEnded(map)) }
                }
                "location_report_ack" -> {
                    scope.launch { _events.emit(WsEvent.LocationReportAck(map)) }
                }
                else -> Logger.warning("\uD83D\uDE80 Unknown message type: $type", TAG)
            }
        } catch (e: Exception) {
            Logger.error("\uD83D\uDE80 Failed to process WebSocket message", TAG, e)
        }
    }

    private fun _publishNotification(page: Page, fromForegroundPush: Boolean = false) {
        // Non-positive ids and ids the deduplicator rejects are dropped, as is any call made while
        // no session exists.
        if (page.id > 0 && notificationDeduplicator.accepts(page.id)) {
            val session = AuthMgr.session ?: return
            val ticket = AuthMgr.beginLogin()
            scope.launch(Dispatchers.Main.immediate) {
                // The event is dropped if the session object changed between the call and this
                // coroutine running, for example after a logout.
                if (AuthMgr.session !== session) return@launch
                _events.emit(WsEvent.NotificationReceived(page))
            }
        }
    }

    private fun _queueBoardControl(event: WsEvent) {
        scope.launch(Dispatchers.Main.immediate) {
            // BoardSessionMgr sees the control event before the subscribers do.
            BoardSessionMgr.handleEvent(event)
            _events.emit(event)
        }
    }

    /**
     * Each PTT control event is delivered twice: straight to PttSessionMgr on the main dispatcher,
     * and through the unlimited channel to _events in arrival order.
     */
    private fun _queuePttControl(event: WsEvent) {
        scope.launch(Dispatchers.Main.immediate) {
            PttSessionMgr.handleWsEvent(event)
        }
        if (pttControlEvents.trySend(event).isFailure) {
            Logger.warning("Failed to enqueue PTT control event: ${event::class.simpleName}", TAG)
        }
    }

    /**
     * 發送訊息
     */
    fun send(type: String, data: Map<String, Any?> = emptyMap()): Boolean {
        // The type goes in first and data is added after it, so a "type" key inside data overrides
        // it. For example, send("ack", mapOf("ack_id" to "a1")) produces
        // {"type":"ack","ack_id":"a1"}.
        val msg = mutableMapOf<String, Any?>("type" to type).apply { putAll(data) }
        val json = gson.toJson(msg)

        // Returns false when there is no socket or when OkHttp did not enqueue the message.
        val sent = webSocket?.send(json) ?: false

        if (sent) Logger.debug(LogPrivacyFormatter.wsOutbound(type), TAG)
        else Logger.warning("Failed to enqueue WS send: type=$type", TAG)

        return sent
    }

    /**
     * 發送二進位幀 (OkHttp send(ByteString))
     */
    fun sendBinary(data: ByteArray): Boolean { // PTT only; do not use for board.
        // Binary frames are sent only after PTT version 3 has been negotiated on an open socket.
        // Otherwise they are dropped and the method returns false.
        if (!isPttReady) {
            Logger.warning("PTT WS not ready; dropping binary frame", TAG)
            return false
        }
        val ok = webSocket?.send(data.toByteString()) ?: false
        if (!ok) Logger.warning("Failed to enqueue PTT binary frame", TAG)
        return ok
    }

    /**
     * App 進入前景
     */
    fun onAppForeground() {
        // This flag only affects reconnects scheduled from now on.
        isInForeground = true
        Logger.info("\uD83D\uDE80 App entered foreground", TAG)
        // Reconnects only if the connection was wanted and is currently down. Failed reads are
        // retried either way, and a pending reconnect job later finds the state no longer
        // DISCONNECTED and does nothing.
        if (shouldReconnect && _state.value == WsState.DISCONNECTED) {
            scope.launch {
                _retryFailedReads("foreground")
                synchronized(connectLock) {
                    if (shouldReconnect) connect()
                }
            }
        } else {
            scope.launch {
                _retryFailedReads("foreground")
            }
        }
    }

    /**
     * App 進入後台
     */
    fun onAppBackground() {
        // The socket is left open. Going to the background only lengthens future reconnect delays
        // and notifies the PTT and board managers.
        isInForeground = false
        Logger.info("\uD83D\uDE80 App entered background", TAG)

        PttSessionMgr.onAppBackground()
        BoardSessionMgr.onAppBackground()
    }

    fun publishKeyShareFromPush() {
        scope.launch {
            // Emitted only after checkAuth() succeeds.
            if (AuthMgr.checkAuth()) {
                _events.emit(WsEvent.KeyShareRequested)
            }
        }
    }

    fun publishNotificationFromPush(page: Page) {
        // Push pages share the socket path's deduplication, and they are marked so collectors can
        // tell where they came from.
        _publishNotification(page, fromForegroundPush = true)
    }

    fun publishWebSignInFromPush() {
        scope.launch {
            if (AuthMgr.checkAuth()) {
                _events.emit(WsEvent.WebSignIn)
            }
        }
    }

    /**
     * 確保 PTT 通道就緒
     */
    suspend fun ensurePttReady(timeoutMs: Long = 5000): Boolean {
        if (isPttReady) return true
        // connect() is triggered only when the socket is down and authentication holds. If a
        // connection is already in progress, this just waits for it.
        if (_state.value == WsState.DISCONNECTED && AuthMgr.checkAuth()) connect()
        // Polls every 100 ms. With the default 5000 ms that is about 50 checks before giving up
        // with false.
        return withTimeoutOrNull(timeoutMs) { while (!isPttReady) delay(100); true } ?: false
    }

    suspend fun ensureBoardReady(timeoutMs: Long = 5000): Boolean {
        if (isBoardReady) return true
        if (_state.value == WsState.DISCONNECTED && AuthMgr.checkAuth()) connect()
        return withTimeoutOrNull(timeoutMs) { while (!isBoardReady) delay(100); true } ?: false
    }

    suspend fun ensureLocReady(timeoutMs: Long = 5000): Boolean {
        if (isLocReady) return true
        if (_state.value == WsState.DISCONNECTED && AuthMgr.checkAuth()) connect()
        return withTimeoutOrNull(timeoutMs) { while (!isLocReady) delay(100); true } ?: false
    }

    /** Waits with no timeout until the location channel is ready; only cancellation ends it early. */
    suspend fun awaitLocReady() {
        while (!isLocReady) delay(100)
    }

    /**
     * 同步聯絡人和群組，然後連接 WebSocket。
     */
    suspend fun syncAndConnect(
        contactsVM: ContactsViewModel,
        groupVM: GroupViewModel
    ) {
        // Both view models are refreshed on the main dispatcher before connecting, and connect()
        // does nothing unless the state is DISCONNECTED.
        withContext(Dispatchers.Main.immediate) {
            contactsVM.refresh()
            groupVM.refresh()
            connect()
        }
    }
}
