/*
 * Stands in for the app server's live sessions: shared boards (/board/…, BoardKeyAPI), push-to-
 * talk (/ptt/…, PttApi) and location sharing (/location/…, LocationAPI). A session keeps its
 * invitees, joined members, the per-recipient E2EE key envelopes with their epoch, board strokes
 * and PTT speakers; invites go out by WebSocket and push, board strokes/clears and PTT frames are
 * relayed to the other joined members (an ended board leaves its snapshot page in the members'
 * history, StubPages.boardSnapshot), and location requests, approvals, pings and encrypted
 * reports are relayed between viewer and owner.
 */
package stubs.server

import stubs.server.StubState.Account
import stubs.server.StubState.Companion.nowSec
import stubs.server.StubState.Companion.randomToken

/**
 * Routes each call by splitting its path into an area and an op: "location" goes to the location
 * branch, and any other area becomes the session kind ("board" or "ptt") for the shared session
 * branch. A live session is kept in one id-keyed map from its start until the process ends, so
 * ended boards still answer snapshot, snapshot_delete and roster/chain. An id reserved by prepare
 * is good for 60 seconds and is used up by a start that names it as prepared_session_id. A start
 * is refused while an unended session of the same kind exists for the same group, or for the same
 * pair of accounts. Every location call first ends any pending, active or approved request whose
 * hour has run out, and a heartbeat pushes that expiry back by another hour. The socket entry
 * points (relayBoard, relayPttFrame, sendPttSnapshot, onDisconnected and locationReport) take the
 * shared lock themselves, while prepare and handle take no lock here.
 */
class StubSessions(private val s: StubState) {
    class Live(val kind: String, val id: Long, val initiator: String, val groupId: Long?, val toUserId: String?, val invited: LinkedHashSet<String>) {
        val joined = LinkedHashSet<String>()
        val declined = LinkedHashSet<String>()
        var envelopes: Map<String, String> = emptyMap()
        var keyEpoch = 1L
        /** The epoch every member holds (BoardKeyMetadata's base): a key past it is still pending. */
        var baseEpoch = 1L
        var keyAuthor = initiator
        var keyContext: Any? = null
        val strokes = ArrayList<Any?>()
        val speakers = LinkedHashSet<String>()
        var ended = false
        var snapshotDeleted = false
        var draftId: String? = null
        val tsA = nowSec()
        var tsE = 0L
        val participants = LinkedHashSet<String>()
        val clearVotes = HashMap<String, MutableSet<String>>()
        val members: List<String> get() = (listOf(initiator) + invited).distinct()
    }

    private val live = LinkedHashMap<Long, Live>()
    private var nextId = 1L
    /** Session ids reserved by /session/prepare: id → (account, expiry). */
    private val prepared = HashMap<Long, Pair<String, Long>>()

    /**
     * /session/prepare (SessionBinding.prepare): reserves a session id for the next start of
     * [me] and answers the recipients the start will reach (self first) and the key context.
     */
    fun prepare(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        val (groupId, all) = recipients(me, b, b.str("kind").orEmpty())
        // As /group/recipients: a member without an identity key is excluded, one not yet joined pending.
        val targets = all.filter { s.accounts[it]?.key != null }
        val left = mapOf("excluded" to (all - targets.toSet()).map { mapOf("safe_id" to it, "reason" to "identity_key_required") },
            "pending" to groupId?.let { s.groups.pendingMembers(it) }.orEmpty().map { mapOf("safe_id" to it, "reason" to "pending") })
        // Nobody but the sender: refused as the start is, naming who is left out (RosterContractErrors.detailIds).
        if (groupId != null && targets.isEmpty()) throw StubError("no_targets", left)
        val id = nextId++
        prepared[id] = me.safeId to nowSec() + 60
        return left + mapOf("session_binding_proto" to 2, "session_id" to id, "recipients" to listOf(me.safeId) + targets,
            "expires_in" to 60,
            "key_context" to (if (b.str("kind") == "ptt") b.str("key_context") else b.str("draft_id")?.let { "draft:$it" } ?: "session:$id"))
    }

    fun handle(me: Account, path: String, b: Map<String, Any?>): Map<String, Any?> {
        val (area, op) = path.removePrefix("/").split('/', limit = 2).let { it[0] to it[1] }
        return if (area == "location") location(me, op, b) else session(me, area, op, b)
    }

    // ---------------------------------------------------------------- board and PTT

    private fun get(kind: String, id: Long?): Live = live[id ?: throw StubError("required_param")]?.takeIf { it.kind == kind }
        ?: throw StubError("session_not_found")

    private fun user(id: String) = mapOf("safe_id" to id, "nickname" to s.accounts[id]?.nickname.orEmpty())

    /** The session as [viewer] sees it (start/join/key answers and the invite events). */
    private fun row(l: Live, viewer: String): Map<String, Any?> {
        val board = l.kind == "board"
        return mapOf(
            "session_id" to l.id, "type" to if (l.groupId != null) 1 else 0, "group_id" to l.groupId,
            "group_name" to l.groupId?.let { s.groups.name(it) }, "from" to user(l.initiator), "to_id" to l.toUserId,
            "members" to l.members.map { user(it) + ("online" to s.isOnline(it)) }, "member_ids" to l.members,
            "speakers" to l.speakers.toList(), "e2ee_proto" to 1, "e2ee_envelope" to l.envelopes[viewer].orEmpty(),
            "from_key" to s.accounts[l.keyAuthor]?.key?.toMap(l.keyAuthor), "key_author_id" to l.keyAuthor,
            "key_epoch" to l.keyEpoch, "base_epoch" to l.baseEpoch, "key_pending" to (l.keyEpoch > l.baseEpoch),
            "key_context" to if (board) null else l.keyContext, "canvas_proto" to if (board) 2 else null,
            "board_key_proto" to if (board) 2 else null, "max_speakers" to if (board) null else 4,
            "max_frame_bytes" to if (board) null else 256, "stroke_count" to l.strokes.size, "ts_a" to l.tsA,
            "members_count" to l.members.size, "joined_count" to l.joined.size, "speakers_count" to l.speakers.size,
        )
    }

    /** A list_active row. */
    private fun item(l: Live) = mapOf(
        "id" to l.id, "type" to if (l.groupId != null) 1 else 0, "from" to user(l.initiator), "to_id" to l.toUserId,
        "group_id" to l.groupId, "group_name" to l.groupId?.let { s.groups.name(it) }, "joined_count" to l.joined.size,
        "members_count" to l.members.size, "speakers_count" to l.speakers.size, "stroke_count" to l.strokes.size,
        "ts_a" to l.tsA, "canvas_proto" to if (l.kind == "board") 2 else null,
    )

    private fun toAll(l: Live, event: Map<String, Any?>, except: String? = null) =
        l.members.filter { it != except }.forEach { s.sendTo(it, event) }

    private fun recipients(me: Account, b: Map<String, Any?>, kind: String): Pair<Long?, List<String>> {
        b.long("group_id")?.let { gid ->
            val omitted = b.list("omitted").map { (it as? Map<*, *>)?.get("safe_id")?.toString() ?: it.toString() }.toSet()
            return gid to (s.groups.activeMembers(me, gid) - me.safeId).filter { it !in omitted && me.safeId !in s.account(it).blocked }
        }
        val to = b.str("to_user_id") ?: throw StubError("contact_id_required")
        if (to == me.safeId) throw StubError(if (kind == "ptt") "cannot_ptt_self" else "cannot_board_self")
        if (me.safeId in s.account(to).blocked) throw StubError("blocked")
        if (to !in me.contacts) throw StubError("not_friends")
        return null to listOf(to)
    }

    private fun start(me: Account, kind: String, b: Map<String, Any?>): Live {
        if (me.key == null) throw StubError("identity_key_required")
        val (groupId, targets) = recipients(me, b, kind)
        val envelopes = StubPages.envelopes(b)
        live.values.firstOrNull { !it.ended && it.kind == kind && it.groupId == groupId && (groupId != null ||
            setOf(it.initiator, it.toUserId) == setOf(me.safeId, targets.first())) }?.let {
            throw StubError("session_already_active", mapOf("session_id" to it.id, "initiators" to listOf(it.initiator)))
        }
        val id = b.long("prepared_session_id")?.also {
            if (prepared.remove(it)?.takeIf { (owner, until) -> owner == me.safeId && until > nowSec() } == null) throw StubError("session_prepare_expired")
        }
        val l = Live(kind, id ?: nextId++, me.safeId, groupId, if (groupId == null) targets.first() else null,
            LinkedHashSet(targets.filter { it in envelopes }))
        if (l.invited.isEmpty()) throw StubError("no_targets")
        l.envelopes = envelopes
        l.keyContext = b["key_context"]
        l.joined.add(me.safeId)
        l.participants.add(me.safeId)
        live[l.id] = l
        val type = if (kind == "ptt") "ptt_session_started" else "board_started"
        // The invite is the session row; a push carries the same fields (nested ones as JSON text).
        l.invited.forEach {
            val invite = row(l, it).let { r -> r + mapOf("type_n" to r["type"], "from_safe_id" to me.safeId, "from_nickname" to me.nickname) }
            s.notify(it, invite + ("type" to type), invite + ("action" to type), acked = true)
        }
        return l
    }

    private fun session(me: Account, kind: String, op: String, b: Map<String, Any?>): Map<String, Any?> {
        val p = if (kind == "ptt") "ptt_" else "board_"
        when (op) {
            "start" -> return row(start(me, kind, b), me.safeId)
            "share_draft" -> {
                val draftId = b.str("draft_id") ?: throw StubError("required_param")
                live.values.firstOrNull { it.draftId == draftId && it.initiator == me.safeId }?.let {
                    if (it.strokes != authored(b.list("strokes"), me.safeId)) throw StubError("draft_content_changed")
                    return row(it, me.safeId) + ("replayed" to true)
                }
                val l = start(me, kind, b)
                l.draftId = draftId
                l.strokes.addAll(authored(b.list("strokes"), me.safeId))
                return row(l, me.safeId) + mapOf("replayed" to false, "stroke_count" to l.strokes.size)
            }
            "list_active" -> return mapOf("sessions" to live.values.filter { !it.ended && it.kind == kind && me.safeId in it.members && me.safeId !in it.declined }
                .map { item(it) })
            "mute_get" -> return mapOf("ptt_mute_until" to me.pttMuteUntil, "muted" to (me.pttMuteUntil > nowSec()))
            "mute_set" -> {
                me.pttMuteUntil = b.long("ptt_mute_until") ?: 0L
                return mapOf("ptt_mute_until" to me.pttMuteUntil, "muted" to (me.pttMuteUntil > nowSec()))
            }
        }
        val l = get(kind, b.long("session_id"))
        if (me.safeId !in l.members) throw StubError("not_in_session")
        if (l.ended && op !in setOf("snapshot", "snapshot_delete", "roster/chain")) throw StubError("session_ended")
        when (op) {
            "join" -> {
                l.joined.add(me.safeId); l.declined.remove(me.safeId)
                toAll(l, mapOf("type" to "${p}member_joined", "session_id" to l.id, "safe_id" to me.safeId, "nickname" to me.nickname,
                    "member" to user(me.safeId) + ("online" to true)), me.safeId)
                l.participants.add(me.safeId)
                return row(l, me.safeId) + ("strokes" to l.strokes.toList())
            }
            "leave" -> {
                if (kind == "board") l.strokes.addAll(authored(b.list("final_strokes"), me.safeId))
                l.joined.remove(me.safeId); l.speakers.remove(me.safeId)
                toAll(l, mapOf("type" to "${p}member_left", "session_id" to l.id, "safe_id" to me.safeId), me.safeId)
                if (l.joined.isEmpty()) end(l)
            }
            "decline" -> {
                l.declined.add(me.safeId)
                if (kind == "ptt") toAll(l, mapOf("type" to "ptt_member_declined", "session_id" to l.id, "safe_id" to me.safeId, "reason" to b.str("reason")), me.safeId)
                if (l.groupId == null) end(l)
            }
            "end" -> { if (l.initiator != me.safeId) throw StubError("not_session_owner"); end(l) }
            "key" -> return row(l, me.safeId)
            "roster/chain" -> return s.groups.chainPage(me, l.groupId ?: throw StubError("group_not_found"), b)
            "rekey", "rotate" -> {
                val epoch = b.long("key_epoch") ?: throw StubError("required_param")
                if (op == "rekey" && kind == "board" && b.long("base_epoch") != l.baseEpoch) throw StubError("keyset_changed")
                if (epoch != l.baseEpoch + 1) throw StubError(if (kind == "ptt") "ptt_key_epoch_mismatch" else "keyset_changed")
                if (op == "rekey" || b["e2ee_envelopes"] != null) l.envelopes = StubPages.envelopes(b)
                b["key_context"]?.let { l.keyContext = it }
                l.keyEpoch = epoch; l.baseEpoch = epoch; l.keyAuthor = me.safeId
                toAll(l, mapOf("type" to "${p}key_changed", "session_id" to l.id, "key_epoch" to epoch, "key_author_id" to me.safeId), me.safeId)
                return row(l, me.safeId)
            }
            "speak_start" -> {
                if (me.safeId !in l.joined) throw StubError("not_in_session")
                if (b.long("key_epoch") != l.keyEpoch) throw StubError("ptt_key_epoch_mismatch")
                if (me.safeId !in l.speakers && l.speakers.size >= 4) throw StubError("ptt_full")
                l.speakers.add(me.safeId)
                toAll(l, mapOf("type" to "ptt_speaker_started", "session_id" to l.id, "safe_id" to me.safeId, "key_epoch" to l.keyEpoch,
                    "member" to user(me.safeId)), me.safeId)
                // The floor is held for 30 s (PttApi.speakStart reads slot_acquired and a positive deadline).
                return mapOf("slot_acquired" to true, "deadline" to nowSec() + 30)
            }
            "speak_end" -> {
                l.speakers.remove(me.safeId)
                toAll(l, mapOf("type" to "ptt_speaker_ended", "session_id" to l.id, "safe_id" to me.safeId), me.safeId)
            }
            "snapshot" -> {
                if (!l.ended) throw StubError("snapshot_not_ready")
                if (l.snapshotDeleted) throw StubError("session_not_found")
                return mapOf("snapshot" to mapOf("session_id" to l.id, "type" to if (l.groupId != null) 1 else 0,
                    "strokes" to l.strokes.toList(), "participants_count" to l.participants.size, "stroke_count" to l.strokes.size,
                    "ts_a" to l.tsA, "ts_e" to l.tsE, "canvas_proto" to 2), "e2ee_proto" to 1, "e2ee_envelope" to l.envelopes[me.safeId].orEmpty(),
                    "from_key" to s.accounts[l.keyAuthor]?.key?.toMap(l.keyAuthor), "board_key_proto" to 2, "key_epoch" to l.keyEpoch)
            }
            "snapshot_delete" -> {
                l.snapshotDeleted = true
                s.pages.deleteBoardSnapshot(l.id)
                toAll(l, mapOf("type" to "board_snapshot_deleted", "session_id" to l.id))
            }
            else -> throw StubError("not_found")
        }
        return emptyMap()
    }

    private fun end(l: Live) {
        if (l.ended) return
        l.ended = true
        l.tsE = nowSec()
        l.speakers.clear()
        val type = if (l.kind == "ptt") "ptt_session_ended" else "board_session_ended"
        toAll(l, mapOf("type" to type, "session_id" to l.id))
        if (l.kind == "board") {
            s.pages.boardSnapshot(l.initiator, l.toUserId, l.groupId, l.invited.toList(), l.id, l.participants.size, l.strokes.size)
            toAll(l, mapOf("type" to "board_snapshot_ready", "session_id" to l.id, "stroke_count" to l.strokes.size))
        }
    }

    /** Board socket messages: strokes are stored and relayed, clears need every joined member's yes. */
    fun relayBoard(from: String, map: Map<String, Any?>) = synchronized(s.lock) {
        val l = live[map.long("session_id")]?.takeIf { it.kind == "board" && !it.ended }
        if (l == null || from !in l.joined) {
            s.sendTo(from, mapOf("type" to "board_stroke_rejected", "session_id" to map.long("session_id"), "reason" to "not_in_session"))
            return@synchronized
        }
        val others = l.joined - from
        when (map["type"]) {
            "board_stroke" -> {
                // Stamped with the server's time too (BoardLiveSession reads the relayed stroke's ts, as a clear's).
                val stroke = authored(listOf(map["stroke"]), from).single().let { (it as? Map<*, *>)?.plus("ts" to nowSec()) ?: it }
                l.strokes.add(stroke)
                others.forEach { s.sendTo(it, mapOf("type" to "board_stroke", "session_id" to l.id, "stroke" to stroke, "from" to from)) }
            }
            "board_clear_request" -> {
                val req = map.str("request_id") ?: return@synchronized
                l.clearVotes[req] = mutableSetOf(from)
                others.forEach { s.sendTo(it, mapOf("type" to "board_clear_request", "session_id" to l.id, "request_id" to req,
                    "requester_id" to from, "requester_nickname" to s.accounts[from]?.nickname)) }
                if (others.isEmpty()) clear(l, req)
            }
            "board_clear_response" -> {
                val req = map.str("request_id") ?: return@synchronized
                val votes = l.clearVotes[req] ?: return@synchronized
                if (map["approve"] != true) {
                    l.clearVotes.remove(req)
                    l.joined.forEach { s.sendTo(it, mapOf("type" to "board_clear_cancelled", "session_id" to l.id, "request_id" to req, "from" to from)) }
                } else {
                    votes.add(from)
                    if (votes.containsAll(l.joined)) clear(l, req)
                }
            }
        }
    }

    /** Strokes as stored and relayed: stamped with their sender (BoardCrypto binds author_id). */
    private fun authored(strokes: List<Any?>, author: String) = strokes.map { (it as? Map<*, *>)?.plus("author_id" to author) ?: it }

    private fun clear(l: Live, req: String) {
        l.clearVotes.remove(req)
        l.strokes.clear()
        // ts: the server's time of the clear (seconds, as the app stamps strokes), the boundary BoardLiveSession clears before.
        l.joined.forEach { s.sendTo(it, mapOf("type" to "board_clear", "session_id" to l.id, "clear_id" to req, "request_id" to req, "ts" to nowSec())) }
    }

    /** PTT up frame (0xA4, session id at 1..8) of a speaker → down frame (0xA5 + speaker id) to the others. */
    fun relayPttFrame(from: String, up: ByteArray) {
        if (up.size < 21 || (up[0].toInt() and 0xff) != 0xA4) return
        val sessionId = (1..8).fold(0L) { acc, i -> (acc shl 8) or (up[i].toLong() and 0xff) }
        val targets = synchronized(s.lock) {
            val l = live[sessionId]?.takeIf { it.kind == "ptt" && !it.ended && from in it.speakers } ?: return
            if ((9..16).fold(0L) { acc, i -> (acc shl 8) or (up[i].toLong() and 0xff) } != l.keyEpoch) return
            l.joined - from
        }
        val id = from.toByteArray(Charsets.US_ASCII)
        val down = ByteArray(1 + 16 + 1 + id.size + up.size - 17)
        down[0] = 0xA5.toByte()
        up.copyInto(down, 1, 1, 17)
        down[17] = id.size.toByte()
        id.copyInto(down, 18)
        up.copyInto(down, 18 + id.size, 17)
        s.sendBytes(targets, down)
    }

    fun sendPttSnapshot(safeId: String) {
        val sessions = synchronized(s.lock) {
            live.values.filter { it.kind == "ptt" && !it.ended && safeId in it.members && safeId !in it.declined }.map { row(it, safeId) }
        }
        s.sendTo(safeId, mapOf("type" to "ptt_sessions_snapshot", "sessions" to sessions))
    }

    /** A dropped socket stops that account speaking. */
    fun onDisconnected(safeId: String) = synchronized(s.lock) {
        if (s.isOnline(safeId)) return@synchronized
        live.values.filter { it.kind == "ptt" && safeId in it.speakers }.forEach { l ->
            l.speakers.remove(safeId)
            toAll(l, mapOf("type" to "ptt_speaker_ended", "session_id" to l.id, "safe_id" to safeId), safeId)
        }
    }

    // ---------------------------------------------------------------- location

    /**
     * A viewer's request to see an owner: kind "watch" (live sharing) or "ping" (one report).
     * The owner's policy for the viewer decides: "auto" grants at once, "request" asks the owner
     * (location_request), "reject" refuses.
     */
    class Request(val id: Long, val viewerId: String, val ownerId: String, val kind: String, val groupId: Long?) {
        var status = "pending"
        val ts = nowSec()
        var expiresAt = ts + 3600
        var clientRequestId: String? = null
        var pingEvent: String? = null
        /** A watch the viewer's Plaza map started (watch_plaza), ended only by its unwatch. */
        var plaza = false
    }

    private val requests = LinkedHashMap<Long, Request>()
    /** ping_event_id → the ping request it answers. */
    private val pings = LinkedHashMap<String, Request>()
    /** owner → (viewer → policy). */
    private val policies = HashMap<String, MutableMap<String, String>>()
    private var nextRequest = 1L

    private fun requestRow(r: Request) = mapOf("request_id" to r.id, "viewer_id" to r.viewerId, "viewer_nickname" to s.accounts[r.viewerId]?.nickname,
        "owner_id" to r.ownerId, "owner_nickname" to s.accounts[r.ownerId]?.nickname, "kind" to r.kind,
        "source" to if (r.groupId != null) "group:${r.groupId}" else "direct", "group_id" to r.groupId, "status" to r.status,
        "expires_at" to r.expiresAt, "ts" to r.ts)

    /** A location event by socket and the same fields as a push (FcmService hands the push data to the same readers). */
    private fun tell(to: String, type: String, fields: Map<String, Any?>, acked: Boolean = false) =
        s.notify(to, mapOf("type" to type) + fields, mapOf("action" to type) + fields, acked)

    private fun policy(owner: String, viewer: String) = policies[owner]?.get(viewer) ?: "request"

    /** A new request of [me] for [ownerId]'s location, granted or sent to the owner by policy. */
    private fun request(me: Account, ownerId: String, kind: String, groupId: Long?): Request {
        val owner = s.account(ownerId)
        if (ownerId == me.safeId) throw StubError("cannot_watch_self")
        if (me.safeId in owner.blocked || policy(ownerId, me.safeId) == "reject") throw StubError("location_recipient_not_authorized")
        if (groupId == null && ownerId !in me.contacts) throw StubError("not_friends")
        if (kind == "watch") requests.values.firstOrNull { it.kind == "watch" && it.viewerId == me.safeId && it.ownerId == ownerId &&
            it.status in setOf("pending", "active") }?.let { return it }
        if (requests.values.count { it.viewerId == me.safeId && it.status == "active" } >= 64) throw StubError("watch_capacity")
        val r = Request(nextRequest++, me.safeId, ownerId, kind, groupId)
        requests[r.id] = r
        if (policy(ownerId, me.safeId) == "auto") grant(r)
        else tell(ownerId, "location_request", requestRow(r), acked = true)
        return r
    }

    /**
     * The Plaza's watch of [ownerId]: a contact who has not blocked [me] and shares with her
     * automatically ("auto") is watched at once (the owner is told to publish); the Plaza asks
     * nobody, so under "request" she is unavailable, and refused under "reject", a block or no contact.
     */
    private fun plazaWatch(me: Account, ownerId: String): Map<String, Any?> {
        val owner = s.accounts[ownerId]
        if (owner == null || ownerId !in me.contacts || me.safeId in owner.blocked || policy(ownerId, me.safeId) == "reject") return mapOf("status" to "rejected")
        if (policy(ownerId, me.safeId) != "auto") return mapOf("status" to "unavailable")
        val r = requests.values.firstOrNull { it.plaza && it.viewerId == me.safeId && it.ownerId == ownerId && it.status == "active" }
            ?: Request(nextRequest++, me.safeId, ownerId, "watch", null).also {
                it.plaza = true
                it.status = "active"
                requests[it.id] = it
                tell(ownerId, "location_watch_started", requestRow(it), acked = true)
            }
        return mapOf("status" to "watching", "request_id" to r.id)
    }

    /**
     * A group map's watch of the member [ownerId]: refused ("rejected") by her block or "reject"
     * policy, else her policy decides as for any request ("auto" watches at once, "request" asks her).
     */
    private fun groupWatch(me: Account, ownerId: String, groupId: Long): Map<String, Any?> {
        val row = mapOf("safe_id" to ownerId, "nickname" to s.accounts[ownerId]?.nickname)
        if (me.safeId in s.account(ownerId).blocked || policy(ownerId, me.safeId) == "reject") return row + ("status" to "rejected")
        val r = request(me, ownerId, "watch", groupId)
        return row + mapOf("request_id" to r.id, "status" to if (r.status == "active") "watching" else r.status)
    }

    /** An approved watch starts (the owner is told to publish); an approved ping waits for the viewer's ping. */
    private fun grant(r: Request) {
        r.status = if (r.kind == "watch") "active" else "approved"
        tell(r.viewerId, "location_request_approved", requestRow(r))
        if (r.kind == "watch") tell(r.ownerId, "location_watch_started", requestRow(r), acked = true)
    }

    private fun sendPing(me: Account, r: Request, b: Map<String, Any?>): Map<String, Any?> {
        r.status = "used"
        // 32 lowercase hex, the form the app's LocationPingCrypto binds.
        val event = StubState.sha256Hex(randomToken(16).toByteArray()).take(32)
        pings[event] = r
        r.pingEvent = event
        tell(r.ownerId, "location_ping_requested", mapOf("ping_event_id" to event, "viewer_id" to me.safeId, "viewer_nickname" to me.nickname,
            "owner_id" to r.ownerId, "request_id" to r.id, "ts" to nowSec()) + b.filterKeys { it.startsWith("e2ee") || it == "client_request_id" }, acked = true)
        return mapOf("status" to "sent", "ping_event_id" to event)
    }

    private fun location(me: Account, op: String, b: Map<String, Any?>): Map<String, Any?> {
        requests.values.filter { it.status in setOf("pending", "active", "approved") && it.expiresAt <= nowSec() }.forEach { stop(it, "expired") }
        return when (op) {
            // A live watch is "watching" to the viewer's map (FindMeMapVM's member statuses, FindMeWatchStore.WATCH_STATUSES).
            "watch" -> request(me, b.str("owner_id") ?: throw StubError("required_param"), "watch", null).let { r ->
                requestRow(r) + ("status" to if (r.status == "active") "watching" else r.status) }
            "watch_group" -> {
                val gid = b.long("group_id") ?: throw StubError("group_id_required")
                val members = s.groups.activeMembers(me, gid) - me.safeId
                val asked = b.list("member_ids").map { it.toString() }.ifEmpty { members }
                if (!members.containsAll(asked)) throw StubError("findme_members_changed")
                // Member rows by safe_id, as FindMeMapVM.applyMembers reads a group's (LiveFindMeMapClient passes them on).
                mapOf("members" to asked.map { groupWatch(me, it, gid) })
            }
            "watch_plaza" -> {
                if (b.long("loc_proto") != 4L) throw StubError("location_proto_required")
                // Member rows by owner_id, with nickname and status, as FindMeMapVM.applyMembers reads them.
                mapOf("members" to b.list("owner_ids").map { it.toString() }.map { id ->
                    mapOf("owner_id" to id, "nickname" to s.accounts[id]?.nickname) + plazaWatch(me, id)
                })
            }
            "unwatch" -> {
                val ids = (listOfNotNull(b.str("owner_id")) + b.list("owner_ids").map { it.toString() }).toSet()
                val plaza = b.str("plaza") == "1"
                val ended = requests.values.filter { it.kind == "watch" && it.viewerId == me.safeId && it.status in setOf("pending", "active") &&
                    it.plaza == plaza && (ids.isEmpty() || it.ownerId in ids) && (b.long("group_id") ?: it.groupId) == it.groupId }
                ended.forEach { stop(it, "unwatched") }
                mapOf("stopped" to ended.size)
            }
            "requests" -> mapOf("requests" to requests.values.filter { it.ownerId == me.safeId && it.status == "pending" }.map { requestRow(it) })
            "active" -> mapOf(
                "watching" to requests.values.filter { it.kind == "watch" && it.viewerId == me.safeId && it.status == "active" }.map { requestRow(it) },
                "watchers" to requests.values.filter { it.kind == "watch" && it.ownerId == me.safeId && it.status == "active" }.map { requestRow(it) })
            "approve", "deny" -> {
                val r = requests[b.long("request_id")]?.takeIf { it.ownerId == me.safeId && it.status == "pending" }
                    ?: throw StubError("request_not_found")
                if (op == "approve") {
                    if (b.str("remember") == "1") policies.getOrPut(me.safeId) { HashMap() }[r.viewerId] = "auto"
                    grant(r)
                } else {
                    r.status = "denied"
                    if (b.str("block") == "1") policies.getOrPut(me.safeId) { HashMap() }[r.viewerId] = "reject"
                    tell(r.viewerId, "location_request_denied", mapOf("reason" to b.str("reason")) + requestRow(r))
                }
                requestRow(r)
            }
            "heartbeat" -> {
                val mine = requests.values.filter { (it.viewerId == me.safeId || it.ownerId == me.safeId) && it.status == "active" }
                mine.forEach { it.expiresAt = nowSec() + 3600 }
                mapOf("active" to mine.size)
            }
            "ping" -> {
                val ownerId = b.str("owner_id") ?: throw StubError("required_param")
                b.long("request_id")?.let { id ->
                    val r = requests[id]?.takeIf { it.kind == "ping" && it.viewerId == me.safeId && it.ownerId == ownerId }
                        ?: throw StubError("request_not_found")
                    // A repeat of a sent ping answers the event it got.
                    r.pingEvent?.let { return mapOf("status" to "sent", "ping_event_id" to it) }
                    if (r.status != "approved") throw StubError("location_request_conflict")
                    return sendPing(me, r, b)
                }
                // The request phase: "approved" at once under an auto policy (the app then pings
                // again naming the request), else "pending" until the owner answers. A repeat of the
                // same client_request_id answers the request it opened.
                val client = b.str("client_request_id")
                val r = requests.values.lastOrNull { it.kind == "ping" && it.viewerId == me.safeId && it.ownerId == ownerId && client != null &&
                    it.clientRequestId == client } ?: request(me, ownerId, "ping", null).also { it.clientRequestId = client }
                mapOf("status" to r.status, "request_id" to r.id)
            }
            "ping_failed" -> {
                val event = b.str("ping_event_id")
                val r = pings.remove(event)?.takeIf { it.ownerId == me.safeId && it.viewerId == b.str("viewer_id") }
                    ?: throw StubError("request_not_found")
                tell(r.viewerId, "location_ping_result", mapOf("ping_event_id" to event, "owner_id" to me.safeId, "status" to "failed",
                    "reason" to b.str("reason")), acked = true)
                emptyMap()
            }
            "update" -> mapOf("delivered" to report(me.safeId, b))
            "policy_get" -> mapOf("policies" to if (b.str("direction") == "in")
                policies.filterValues { me.safeId in it }.map { (owner, map) -> mapOf("owner_id" to owner, "viewer_id" to me.safeId, "policy" to map[me.safeId]) }
            else policies[me.safeId].orEmpty().map { (viewer, policy) -> mapOf("viewer_id" to viewer, "policy" to policy) })
            "policy_set" -> {
                val viewer = b.str("viewer_id") ?: throw StubError("required_param")
                val policy = b.str("policy")?.takeIf { it in setOf("request", "auto", "reject") } ?: throw StubError("invalid_param")
                policies.getOrPut(me.safeId) { HashMap() }[viewer] = policy
                if (policy == "reject") requests.values.filter { it.ownerId == me.safeId && it.viewerId == viewer && it.status == "active" }
                    .forEach { stop(it, "policy") }
                emptyMap()
            }
            else -> throw StubError("not_found")
        }
    }

    private fun stop(r: Request, reason: String) {
        val wasActive = r.status == "active"
        r.status = "ended"
        if (!wasActive) return
        tell(r.ownerId, "location_watch_stopped", mapOf("reason" to reason) + requestRow(r))
        s.notify(r.viewerId, mapOf("type" to "location_watch_ended", "reason" to reason) + requestRow(r))
    }

    /** An owner's encrypted report: to the pinging viewer, or to every active watcher. */
    private fun report(owner: String, b: Map<String, Any?>): Int {
        val payload = b.filterKeys { it !in setOf("safe_id", "token", "_ver", "_platform", "roster_proto", "type") } + ("owner_id" to owner)
        b.str("ping_event_id")?.let { event ->
            val r = pings.remove(event)?.takeIf { it.ownerId == owner } ?: throw StubError("request_not_found")
            tell(r.viewerId, "location_ping_result", mapOf("status" to "ok") + payload, acked = true)
            return 1
        }
        val viewers = requests.values.filter { it.kind == "watch" && it.ownerId == owner && it.status == "active" }
        viewers.forEach { s.sendTo(it.viewerId, mapOf("type" to "location_updated") + payload) }
        s.sendTo(owner, mapOf("type" to "location_report_ack", "delivered" to viewers.size))
        return viewers.size
    }

    fun locationReport(from: String, map: Map<String, Any?>) = synchronized(s.lock) { runCatching { report(from, map) } }
}
