/*
 * Stands in for the app server's page store (the app's /page/… calls: PageSecureAPI, API.page*,
 * GroupRosterPageSender): a page is kept as the opaque E2EE envelopes it was sent with, one per
 * recipient, and fanned out by WebSocket (page_received / notification_received, acked) and by a
 * queued push. `e2ee_envelopes` is read as JSON: an object keyed by safe id, or an array of
 * envelopes each naming its recipient in "to_id". A blocked sender's page is refused ("blocked").
 */
package stubs.server

import stubs.server.StubState.Account
import stubs.server.StubState.Companion.nowSec

class StubPages(private val s: StubState) {
    class Response(val safeId: String, val action: String, val envelope: String?, val reason: String?, val ts: Long)

    class Page(
        val id: Long, val type: Int, val delivery: Int, val fromId: String, val toId: String?, val groupId: Long?,
        val envelopes: Map<String, String>, val tsA: Long, val expiresAt: Long, val pageProto: Int?, val vibrate: Boolean?,
        val targets: List<String>,
    ) {
        var status = 0
        var tsM = tsA
        var currIndex = 0
        var currRound = 1
        /** A board's snapshot page: its board_session_id and counts (no envelope). */
        var board: Map<String, Any?>? = null
        val responses = LinkedHashMap<String, Response>()
        val currMemberId: String? get() = if (type == HUNTING) targets.getOrNull(currIndex) else null
        /** Who gets the page now: the one hunted member, or every target. */
        val live: List<String> get() = if (type == HUNTING) listOfNotNull(currMemberId) else targets
    }

    val pages = LinkedHashMap<Long, Page>()
    private var nextId = 1L

    fun handle(me: Account, op: String, b: Map<String, Any?>): Map<String, Any?> {
        expireDue()
        return when (op) {
            "direct" -> direct(me, b)
            "roster/broadcast" -> group(me, b, BROADCAST)
            "roster/hunting" -> group(me, b, HUNTING)
            "roster/chain" -> {
                val page = visible(me, b.long("page_id"))
                s.groups.chainPage(me, page.groupId ?: throw StubError("group_not_found"), b)
            }
            "pending" -> mapOf("pages" to pages.values.filter { it.status == 0 && me.safeId in it.live && me.safeId !in it.responses }
                .map { row(it, me.safeId) }, "server_time" to nowSec())
            "detail" -> mapOf("page" to row(visible(me, b.long("page_id")), me.safeId))
            "history" -> history(me, b)
            "respond" -> respond(me, b)
            "cancel" -> {
                val page = pages[b.long("page_id")] ?: throw StubError("page_not_found")
                if (page.fromId != me.safeId) throw StubError("not_sender")
                if (page.status != 0 && page.status != 6) throw StubError("page_not_pending")
                page.status = 4; page.tsM = nowSec()
                page.targets.forEach { s.notify(it, mapOf("type" to "page_cancelled", "page_id" to page.id),
                    mapOf("action" to "page_cancelled", "page_id" to page.id, "reason" to "cancelled")) }
                emptyMap()
            }
            // Each asked id's page protocol: 2 for an account of this server, 0 for none.
            "capabilities" -> mapOf("page_proto" to 2, "capabilities" to b.list("safe_ids").map { it.toString() }
                .associateWith { if (it in s.accounts) 2 else 0 })
            else -> throw StubError("not_found")
        }
    }

    private fun direct(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        val toId = b.str("to_user_id") ?: throw StubError("contact_id_required")
        if (toId == me.safeId) throw StubError("cannot_page_self")
        val to = s.account(toId)
        if (me.safeId in to.blocked) throw StubError("blocked")
        if (toId in me.blocked) throw StubError("you_blocked_user")
        if (toId !in me.contacts) throw StubError("not_friends")
        val delivery = delivery(b)
        val envelopes = envelopes(b)
        if (toId !in envelopes) throw StubError("recipient_key_missing")
        val page = store(me, DIRECT, delivery, toId, null, envelopes, listOf(toId), b)
        fanOut(page, me)
        return mapOf("page_id" to page.id, "status" to statusName(page.status))
    }

    private fun group(me: Account, b: Map<String, Any?>, type: Int): Map<String, Any?> {
        val groupId = b.long("group_id") ?: throw StubError("group_id_required")
        val members = s.groups.activeMembers(me, groupId)
        s.groups.checkSendHead(groupId, b)
        val envelopes = envelopes(b)
        val candidates = s.groups.byPriority(groupId, members).filter { it != me.safeId && me.safeId !in s.account(it).blocked }
        val targets = candidates.filter { it in envelopes }
        val notIncluded = (members - me.safeId).filter { it !in targets }.map { mapOf("safe_id" to it, "reason" to
            if (it in envelopes) "blocked" else "omitted") }
        if (targets.isEmpty()) throw StubError("no_targets", mapOf("not_included" to notIncluded))
        if (type == HUNTING && s.groups.mode(groupId) != 1) throw StubError("group_not_hunting_mode")
        val page = store(me, type, delivery(b), null, groupId, envelopes, targets, b)
        fanOut(page, me)
        val count = if (type == HUNTING) "total_targets" else "total_members"
        return mapOf("page_id" to page.id, count to targets.size, "not_included" to notIncluded, "status" to statusName(page.status))
    }

    private fun store(me: Account, type: Int, delivery: Int, toId: String?, groupId: Long?, envelopes: Map<String, String>,
                      targets: List<String>, b: Map<String, Any?>): Page {
        val ttl = (b.long("ttl") ?: 120L).coerceIn(10L, 86400L)
        val page = Page(nextId++, type, delivery, me.safeId, toId, groupId, envelopes, nowSec(), nowSec() + ttl,
            b.long("page_proto")?.toInt(), b["vibrate"] as? Boolean, targets)
        if (delivery == 1) page.status = 6
        pages[page.id] = page
        return page
    }

    /** page_received (acked) or notification_received to the live targets, with a push each. */
    private fun fanOut(page: Page, from: Account) {
        page.live.forEach { target ->
            if (page.delivery == 1) {
                s.notify(target, mapOf("type" to "notification_received", "page" to row(page, target)),
                    mapOf("action" to "notification_received", "page_id" to page.id, "type" to page.type, "from_id" to from.safeId,
                        "from_nickname" to from.nickname, "group_id" to page.groupId, "vibrate" to (page.vibrate ?: false)))
            } else {
                s.notify(target, mapOf("type" to "page_received", "page" to row(page, target)),
                    mapOf("action" to "page_received", "page_id" to page.id), acked = true)
            }
        }
    }

    private fun respond(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        val page = pages[b.long("page_id")] ?: throw StubError("page_not_found")
        if (me.safeId !in page.targets) throw StubError("not_target")
        if (page.status == 3) throw StubError("page_expired")
        if (me.safeId in page.responses) throw StubError("already_responded")
        if (page.status != 0 || me.safeId !in page.live) throw StubError("page_not_pending")
        val action = b.str("action")?.takeIf { it == "confirm" || it == "decline" } ?: throw StubError("invalid_action")
        val envelope = b["e2ee_envelopes"]?.let { envelopes(b)[page.fromId] ?: throw StubError("recipient_key_missing") }
        page.responses[me.safeId] = Response(me.safeId, action, envelope, b.str("reason"), nowSec())
        page.tsM = nowSec()
        when {
            action == "confirm" -> page.status = 1
            page.type == HUNTING && page.currIndex + 1 < page.targets.size -> {
                page.currIndex++
                fanOut(page, s.account(page.fromId))
            }
            page.type != BROADCAST || page.responses.size == page.targets.size -> page.status = 2
        }
        val event = mapOf("type" to "page_responded", "page_id" to page.id, "responder_id" to me.safeId,
            "responder_nickname" to me.nickname, "action" to action, "status" to page.status, "reason" to b.str("reason"))
        s.notify(page.fromId, event, mapOf("action" to "page_responded", "page_id" to page.id, "responder_id" to me.safeId,
            "responder_nickname" to me.nickname, "reason" to b.str("reason")))
        if (page.status == 1) (page.targets - me.safeId).forEach { s.notify(it, event) }
        return mapOf("page_id" to page.id, "status" to statusName(page.status))
    }

    private fun history(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        val contactId = b.str("contact_id")
        val groupId = b.long("group_id")
        val cleared = contactId?.let { me.historyClearedAt[it] } ?: 0L
        val rows = pages.values.reversed().filter { it.fromId == me.safeId || me.safeId in it.targets }
            .filter { it.tsA >= me.purgedBefore && it.tsA >= cleared }
            .filter { contactId == null || (it.groupId == null && (it.fromId == contactId || it.toId == contactId)) }
            .filter { groupId == null || it.groupId == groupId }
            .filter { when (b.str("type")) { "sent" -> it.fromId == me.safeId; "received" -> it.fromId != me.safeId; else -> true } }
        val offset = (b.long("offset") ?: 0L).toInt().coerceAtLeast(0)
        val limit = (b.long("limit") ?: 20L).toInt().coerceIn(1, 200)
        return mapOf("pages" to rows.drop(offset).take(limit).map { row(it, me.safeId) }, "total" to rows.size,
            "history_cleared_at" to cleared, "history_purged_before" to me.purgedBefore.takeIf { it > 0 })
    }

    private fun visible(me: Account, id: Long?): Page {
        val page = pages[id] ?: throw StubError("page_not_found")
        if (page.fromId != me.safeId && me.safeId !in page.targets) throw StubError("page_not_found")
        return page
    }

    /** The page as [viewer] sees it: only the viewer's own envelope is included. */
    fun row(p: Page, viewer: String): Map<String, Any?> {
        val from = s.accounts[p.fromId]
        val to = p.toId?.let { s.accounts[it] }
        val reply = p.responses[p.toId ?: ""]
        // A direct page has no group object at all (PageHistoryScopeKt.pagePlacement: a row holding
        // the key "group" is no conversation with a contact).
        return mapOf(
            "id" to p.id, "type" to p.type, "delivery" to p.delivery, "message_type" to if (p.delivery == 1) "notification" else "page",
            "from_id" to p.fromId, "from" to mapOf("safe_id" to p.fromId, "nickname" to from?.nickname),
            "to_id" to p.toId, "to" to to?.let { mapOf("safe_id" to it.safeId, "nickname" to it.nickname) },
            "group_id" to p.groupId,
            "status" to p.status, "expires_at" to p.expiresAt, "ts_a" to p.tsA, "ts_m" to p.tsM,
            "curr_member_id" to p.currMemberId, "curr_round" to if (p.type == HUNTING) p.currRound else null,
            "page_proto" to p.pageProto, "e2ee_proto" to 1, "e2ee_envelope" to p.envelopes[viewer],
            "responder_id" to p.responses.values.firstOrNull { it.action == "confirm" }?.safeId,
            "e2ee_response_envelope" to if (viewer == p.fromId && p.type == DIRECT) reply?.envelope else null,
            "reason" to reply?.reason,
            "responses" to if (viewer == p.fromId && p.type != DIRECT) p.responses.values.map {
                mapOf("user" to mapOf("safe_id" to it.safeId, "nickname" to s.accounts[it.safeId]?.nickname), "action" to it.action,
                    "e2ee_response_envelope" to it.envelope, "reason" to it.reason, "ts" to it.ts)
            } else null,
        ).let { row -> p.board?.let { row.filterKeys { !it.startsWith("e2ee") } + it + ("message_type" to "board_snapshot") } ?: row } +
            (p.groupId?.let { mapOf("group" to mapOf("id" to it, "name" to s.groups.name(it))) } ?: emptyMap())
    }

    /**
     * The snapshot page an ended board leaves in its members' history (Page.isBoardSnapshot,
     * PageWireDecoder passes it unencrypted): the session's id and counts; /board/snapshot gives its strokes.
     */
    fun boardSnapshot(from: String, toId: String?, groupId: Long?, targets: List<String>, sessionId: Long, participants: Int, strokes: Int) {
        val page = Page(nextId++, if (groupId != null) BROADCAST else DIRECT, 0, from, toId, groupId, emptyMap(), nowSec(), 0L,
            null, null, targets)
        page.status = 1 // final: nobody answers a snapshot
        page.board = mapOf("board_session_id" to sessionId, "participants_count" to participants, "stroke_count" to strokes)
        pages[page.id] = page
    }

    /** /board/snapshot_delete: the board's snapshot page leaves the history. */
    fun deleteBoardSnapshot(sessionId: Long) = pages.values.removeIf { it.board?.get("board_session_id") == sessionId }

    /** Pending pages past their expiry become EXPIRED; sender and targets are told. */
    fun expireDue() {
        pages.values.filter { (it.status == 0 || it.status == 6) && it.expiresAt <= nowSec() }.forEach { page ->
            page.status = 3
            (page.targets + page.fromId).forEach { s.notify(it, mapOf("type" to "page_expired", "page_id" to page.id),
                mapOf("action" to "page_expired", "page_id" to page.id)) }
        }
    }

    companion object {
        const val DIRECT = 0
        const val BROADCAST = 1
        const val HUNTING = 2

        fun statusName(status: Int) = when (status) {
            0 -> "pending"; 1 -> "confirmed"; 2 -> "declined"; 3 -> "expired"; 4 -> "cancelled"; else -> "notified"
        }

        private fun delivery(b: Map<String, Any?>): Int = when (b["delivery"]) {
            null, "call", 0.0, 0L -> 0
            "notification", 1.0, 1L -> 1
            else -> throw StubError("invalid_delivery")
        }

        /**
         * Recipient → envelope text, from the request's e2ee_envelopes (see the file header).
         * Each envelope keeps the exact JSON text it was sent with.
         */
        fun envelopes(b: Map<String, Any?>): Map<String, String> {
            if (b.long("e2ee_proto") != 1L) throw StubError("unsupported_proto")
            val raw = b["e2ee_envelopes"] ?: throw StubError("required_param")
            val parsed = runCatching {
                com.google.gson.JsonParser.parseString(raw as? String ?: StubServer.toJson(raw))
            }.getOrNull() ?: throw StubError("invalid_param")
            val out = LinkedHashMap<String, String>()
            when {
                parsed.isJsonObject -> parsed.asJsonObject.entrySet().forEach { (k, v) ->
                    out[k] = if (v.isJsonPrimitive && v.asJsonPrimitive.isString) v.asString else v.toString()
                }
                parsed.isJsonArray -> parsed.asJsonArray.forEach { e ->
                    val to = e.takeIf { it.isJsonObject }?.asJsonObject?.get("to_id")?.takeIf { it.isJsonPrimitive }?.asString
                        ?: throw StubError("invalid_param")
                    out[to] = e.toString()
                }
                else -> throw StubError("invalid_param")
            }
            if (out.isEmpty()) throw StubError("invalid_param")
            return out
        }
    }
}
