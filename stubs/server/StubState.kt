/*
 * Stands in for the app server's storage and its Firebase push sender: accounts, sign-in
 * sessions (safe_id + token), KeyLockr sign-in flows, published identity keys, contacts and
 * requests, blocks, groups (StubGroups), pages, board/PTT/location sessions (StubSessions),
 * tickets (StubTickets), push tokens with the pushes queued per device, debug reports and the
 * update descriptor. Everything is in memory and guarded by this object's lock.
 */
package stubs.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class StubError(val code: String, val extra: Map<String, Any?> = emptyMap()) : RuntimeException(code)

class StubState {
    /** A connected WebSocket of one account. */
    interface Peer {
        val safeId: String
        fun sendText(text: String)
        fun sendBytes(bytes: ByteArray)
    }

    class Account(val safeId: String, var nickname: String, val login: String?) {
        val contacts = LinkedHashMap<String, ContactRow>()
        val blocked = LinkedHashSet<String>()
        val pushTokens = LinkedHashSet<String>()
        /** push token → the sign-in token it was registered with (keys the deletion receipt). */
        val pushSessions = HashMap<String, String>()
        var key: PublishedKey? = null
        var publishWindow: Long = 0L
        val usedNonces = HashSet<String>()
        var holderRevision = 0L
        /** Proven key holders: registration id (one per signed-in device) → platform, registered_at, key version. */
        val holders = LinkedHashMap<String, Triple<String, Long, Long>>()
        var retentionDays = 0
        var purgedBefore = 0L
        var pttMuteUntil = 0L
        var historyClearedAt = HashMap<String, Long>()
        val createdAt = now()
    }

    class ContactRow(var remark: String? = null, var pageSettings: Any? = null, var tsm: Long = now())

    /** A published identity key, answered in the app's IdentityPublicKey fields. */
    class PublishedKey(val signPk: String, val encPk: String, val version: Long, val updatedAt: Long, val expiresAt: Long) {
        val bundle: String get() = "yino-key-v1:$signPk:$encPk"
        fun toMap(safeId: String): Map<String, Any?> = mapOf(
            "safe_id" to safeId, "sign_pk" to signPk, "enc_pk" to encPk, "bundle" to bundle, "key_version" to version,
            "updated_at" to updatedAt, "expires_at" to expiresAt,
        )
    }

    class Session(val safeId: String, val token: String, val expiresAt: Long)

    class KlFlow(val id: String, val expiresAt: Long) {
        var result: String? = null
        var safeId: String? = null
        var done = false
    }

    val lock = Any()
    /** Base URL of the running server, for the links it hands out (KeyLockr page, APK). */
    @Volatile var baseUrl: String = "http://127.0.0.1"
    val accounts = LinkedHashMap<String, Account>()
    private val logins = HashMap<String, String>()
    private val sessionsByToken = HashMap<String, Session>()
    private val klFlows = HashMap<String, KlFlow>()
    /** Pending contact requests, from → set of to. */
    val requests = LinkedHashMap<String, LinkedHashSet<String>>()
    private val pushQueues = ConcurrentHashMap<String, MutableList<Map<String, String>>>()
    private val peers = CopyOnWriteArraySet<Peer>()
    /** Un-acked WebSocket deliveries, ack_id → (safe_id, message); re-sent on reconnect. */
    private val unacked = LinkedHashMap<String, Pair<String, String>>()
    val debugReports = ArrayList<Map<String, Any?>>()
    private var update: Map<String, Any?> = emptyMap()
    private var updateApk: ByteArray = ByteArray(0)
    private var nextAck = 1L
    private var nextSafeId = 100001L

    val api = StubApi(this)
    val groups = StubGroups(this)
    val sessions = StubSessions(this)
    val tickets = StubTickets(this)
    val pages = StubPages(this)

    // ---------------------------------------------------------------- accounts and sign-in

    fun createAccount(nickname: String, login: String? = null): Account = synchronized(lock) {
        var id: String
        do { id = (nextSafeId++).toString() } while (id in accounts)
        Account(id, nickname, login).also { accounts[id] = it; if (login != null) logins[login] = id }
    }

    /** Issues a new token for [safeId]; valid for [ttlMs]. */
    fun issueToken(safeId: String, ttlMs: Long = 30L * 24 * 3600 * 1000): String = synchronized(lock) {
        val token = randomToken(24)
        sessionsByToken[token] = Session(safeId, token, now() + ttlMs)
        token
    }

    fun revokeToken(token: String) = synchronized(lock) { sessionsByToken.remove(token) }

    /** The session for this pair, or null when the token is unknown, expired or of another account. */
    fun sessionOf(safeId: String?, token: String?): Session? = synchronized(lock) {
        val session = sessionsByToken[token ?: return null] ?: return null
        if (session.expiresAt <= now()) { sessionsByToken.remove(token); return null }
        session.takeIf { it.safeId == safeId }
    }

    /** Account by safe id, or user_not_found. */
    fun account(safeId: String?): Account =
        synchronized(lock) { accounts[safeId ?: ""] } ?: throw StubError("user_not_found")

    fun klStart(): KlFlow = synchronized(lock) {
        KlFlow(randomToken(12), now() + 10 * 60 * 1000).also { klFlows[it.id] = it }
    }

    /**
     * The KeyLockr page signs [login] in for the flow: the account of that login (made on first
     * use) becomes the flow's account. Returns the keylockr_result handed back to the app.
     */
    fun keyLockrApprove(flowId: String, login: String, nickname: String?): String? = synchronized(lock) {
        val flow = klFlows[flowId]?.takeIf { it.expiresAt > now() && !it.done } ?: return null
        val safeId = logins[login] ?: createAccount(nickname ?: login, login).safeId
        flow.safeId = safeId
        flow.result = randomToken(24)
        flow.result
    }

    /** kl_login_status: pending until the page handed back a result and the app returned it. */
    fun klStatus(flowId: String, result: String?): Map<String, Any?> = synchronized(lock) {
        val flow = klFlows[flowId] ?: throw StubError("kl_login_failed")
        if (flow.expiresAt <= now()) { klFlows.remove(flowId); throw StubError("kl_login_expired") }
        if (flow.done) throw StubError("kl_login_expired")
        if (result == null || flow.result == null) return mapOf("status" to "pending", "safe_id" to null, "nickname" to null, "token" to null)
        if (result != flow.result) throw StubError("kl_login_failed")
        flow.done = true
        klFlows.remove(flowId)
        val account = account(flow.safeId)
        mapOf("status" to "done", "safe_id" to account.safeId, "nickname" to account.nickname, "token" to issueToken(account.safeId))
    }

    // ---------------------------------------------------------------- push and WebSocket fan-out

    /**
     * Sends [event] (a WebSocket message with "type") to every socket of [safeId] and queues
     * [push] (the Firebase data message, string values) for each of its push tokens. With
     * [acked] the socket message carries an ack_id and is sent again on reconnect until acked.
     */
    fun notify(safeId: String, event: Map<String, Any?>?, push: Map<String, Any?>? = null, acked: Boolean = false) {
        var message = event
        if (event != null && acked) {
            val ackId = synchronized(lock) { "a${nextAck++}" }
            message = event + ("ack_id" to ackId)
            synchronized(lock) { unacked[ackId] = safeId to StubServer.toJson(message) }
        }
        if (message != null) {
            val text = StubServer.toJson(message)
            peers.filter { it.safeId == safeId }.forEach { it.sendText(text) }
        }
        if (push != null) {
            val data = push.filterValues { it != null }.mapValues { (_, v) ->
                if (v is String) v else StubServer.toJson(v)
            } + ((message?.get("ack_id") as? String)?.let { mapOf("ack_id" to it) } ?: emptyMap())
            val tokens = synchronized(lock) { accounts[safeId]?.pushTokens?.toList().orEmpty() }
            tokens.forEach { pushToDevice(it, data) }
        }
    }

    /** Same event to every socket of [safeId], used for relays (no push). */
    fun sendTo(safeId: String, event: Map<String, Any?>) = notify(safeId, event, null)

    /** Queues one push for one device (push token). */
    fun pushToDevice(token: String, data: Map<String, String>) {
        pushQueues.getOrPut(token) { mutableListOf() }.let { q -> synchronized(q) { q.add(data) } }
    }

    fun sendBytes(safeIds: Collection<String>, bytes: ByteArray) =
        peers.filter { it.safeId in safeIds }.forEach { it.sendBytes(bytes) }

    fun drainPushes(token: String): List<Map<String, String>> {
        val queue = pushQueues[token] ?: return emptyList()
        return synchronized(queue) { queue.toList().also { queue.clear() } }
    }

    fun drainAllPushes(): Map<String, List<Map<String, String>>> =
        pushQueues.keys.associateWith { drainPushes(it) }.filterValues { it.isNotEmpty() }

    fun isOnline(safeId: String) = peers.any { it.safeId == safeId }

    fun attach(peer: Peer) { peers.add(peer) }

    fun detach(peer: Peer) {
        peers.remove(peer)
        sessions.onDisconnected(peer.safeId)
    }

    /** After "connected": re-sends un-acked deliveries and the PTT session snapshot. */
    fun afterConnect(peer: Peer) {
        val pending = synchronized(lock) { unacked.values.filter { it.first == peer.safeId }.map { it.second } }
        pending.forEach { peer.sendText(it) }
        sessions.sendPttSnapshot(peer.safeId)
    }

    /** Client → server messages other than ping/pong. */
    fun fromSocket(peer: Peer, map: Map<String, Any?>) {
        when (map["type"]) {
            "ack" -> synchronized(lock) { unacked.remove(map["ack_id"] as? String) }
            "board_stroke", "board_clear_request", "board_clear_response" -> sessions.relayBoard(peer.safeId, map)
            "location_report" -> sessions.locationReport(peer.safeId, map)
        }
    }

    /**
     * The account is deleted (on the web account page, which the app opens): every device gets
     * the account_deleted push with its receipt, HMAC-SHA256 keyed by SHA-256 of that device's
     * sign-in token over "yino-account-deleted-v1\0<environment>\0<safe_id>\0<deleted_at>"
     * (the app's AccountDeletionReceipt); then the account, its sessions and its ties are gone.
     */
    fun deleteAccount(safeId: String, environment: String = "prod") {
        val (account, devices) = synchronized(lock) {
            val account = accounts[safeId] ?: throw StubError("user_not_found")
            account to account.pushTokens.associateWith { account.pushSessions[it] }
        }
        val deletedAt = nowSec().toString()
        devices.forEach { (pushToken, token) ->
            val key = MessageDigest.getInstance("SHA-256").digest((token ?: "").toByteArray())
            val mac = javax.crypto.Mac.getInstance("HmacSHA256").run {
                init(javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"))
                doFinal("yino-account-deleted-v1\u0000$environment\u0000$safeId\u0000$deletedAt".toByteArray())
            }.joinToString("") { "%02x".format(it) }
            pushToDevice(pushToken, mapOf("action" to "account_deleted", "receipt_proto" to "1", "environment" to environment,
                "safe_id" to safeId, "deleted_at" to deletedAt, "mac" to mac))
        }
        synchronized(lock) {
            accounts.remove(safeId)
            account.login?.let { logins.remove(it) }
            sessionsByToken.values.removeAll { it.safeId == safeId }
            accounts.values.forEach { it.contacts.remove(safeId); it.blocked.remove(safeId) }
            requests.remove(safeId); requests.values.forEach { it.remove(safeId) }
        }
    }

    // ---------------------------------------------------------------- debug report, update

    fun debugReport(body: Map<String, Any?>): Map<String, Any?> = synchronized(lock) {
        val logs = body["logs"] as? String ?: return mapOf("_res" to "err", "code" to "required_param")
        if (logs.toByteArray().size > 256 * 1024) return mapOf("_res" to "err", "code" to "page_payload_too_large")
        val code = 100000 + SecureRandom().nextInt(900000)
        debugReports.add(body + ("code" to code))
        mapOf("_res" to "ok", "code" to code)
    }

    /**
     * The descriptor (the app's UpdatePolicy fields, exactly): the app's own version unless
     * [setUpdate] told otherwise. The APK is served at /release/yino-<version>-<build>.apk.
     */
    fun updateDescriptor(baseUrl: String): Map<String, Any?> = synchronized(lock) {
        val version = update["version"] as? String ?: CURRENT_VERSION
        mapOf(
            "version" to version,
            "versionCode" to ((update["versionCode"] as? Number)?.toLong() ?: CURRENT_VERSION_CODE),
            "url" to (update["url"] ?: "$baseUrl/release/yino-$version-${update["build"] ?: CURRENT_BUILD}.apk"),
            "changelog_en" to (update["changelog_en"] ?: "Yino $version"),
            "changelog_tw" to (update["changelog_tw"] ?: "Yino $version"),
            "forceUpdate" to (update["forceUpdate"] == true),
            "sha256" to sha256Hex(updateApk),
        )
    }

    fun updateApk(): ByteArray = synchronized(lock) { updateApk }

    /** Sets the descriptor fields (and "build"); "apk_base64" sets the APK bytes it names, else the release APK of that version is made (ReleaseApk). */
    fun setUpdate(fields: Map<String, Any?>) = synchronized(lock) {
        update = fields - "apk_base64"
        updateApk = (fields["apk_base64"] as? String)?.let { Base64.getDecoder().decode(it) }
            ?: ReleaseApk.build(fields["version"] as? String ?: CURRENT_VERSION, (fields["versionCode"] as? Number)?.toLong() ?: CURRENT_VERSION_CODE)
    }

    companion object {
        const val CURRENT_VERSION = "4.2.3"
        const val CURRENT_VERSION_CODE = 263431649L
        const val CURRENT_BUILD = "261209.1649"
        private val random = SecureRandom()

        fun now(): Long = System.currentTimeMillis()
        fun nowSec(): Long = now() / 1000

        fun randomToken(bytes: Int): String =
            Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
