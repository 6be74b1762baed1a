/*
 * Stands in for the support-ticket service (the app's TIX base URL: API.createTix, getTixList,
 * getTixDetail, addTixComment). There is no session: a ticket belongs to the device id it was
 * created with (body "device_id" on POST, query "device_id" / header X-SafeX-Device-ID on GET).
 * A reply from support (StubTickets.supportReply) queues a "ticket_replied" push to the push
 * token the ticket was filed with.
 */
package stubs.server

import java.util.UUID
import stubs.server.StubState.Companion.nowSec

class StubTickets(private val s: StubState) {
    class Ticket(val uuid: String, val app: String, val deviceId: String, val category: String, val title: String, val content: String,
                 val pushToken: String?) {
        var status = "pending"
        val tsA = nowSec()
        var tsM = tsA
        val comments = ArrayList<Map<String, Any?>>()
    }

    val tickets = LinkedHashMap<String, Ticket>()

    /** Returns (HTTP status, body). */
    fun handle(method: String, path: String, query: Map<String, String>, body: Map<String, Any?>, headerDevice: String?): Pair<Int, Map<String, Any?>> =
        synchronized(s.lock) {
            val device = (if (method == "GET") query["device_id"] ?: headerDevice else body.str("device_id"))
                ?.takeIf { it.isNotEmpty() } ?: return 400 to err("device_id_required")
            val parts = path.trim('/').split('/')
            when {
                method == "GET" && path == "/tickets" -> 200 to mapOf("_res" to "ok", "results" to
                    tickets.values.filter { it.deviceId == device }.reversed().map { item(it) })
                method == "POST" && path == "/ticket" -> {
                    val title = body.str("title")?.takeIf { it.isNotBlank() } ?: return 400 to err("required_param")
                    val content = body.str("content")?.takeIf { it.isNotBlank() } ?: return 400 to err("required_param")
                    val t = Ticket(UUID.randomUUID().toString(), body.str("app") ?: "", device, body.str("category") ?: "general",
                        title, content, body.str("push_token"))
                    tickets[t.uuid] = t
                    200 to mapOf("_res" to "ok", "message" to "Ticket created", "uuid" to t.uuid)
                }
                parts.size >= 2 && parts[0] == "ticket" -> {
                    val t = tickets[parts[1]]?.takeIf { it.deviceId == device } ?: return 404 to err("ticket_not_found")
                    if (method == "GET" && parts.size == 2) return 200 to mapOf("_res" to "ok", "ticket" to item(t) + mapOf(
                        "content" to t.content, "comments" to t.comments))
                    if (method == "POST" && parts.getOrNull(2) == "comment") {
                        val content = body.str("content")?.takeIf { it.isNotBlank() } ?: return 400 to err("required_param")
                        if (t.status == "closed") return 409 to err("ticket_closed")
                        addComment(t, "user", device, content)
                        return 200 to mapOf("_res" to "ok")
                    }
                    404 to err("not_found")
                }
                else -> 404 to err("not_found")
            }
        }

    /** Support answers a ticket: a staff comment, and the ticket_replied push to the filing device. */
    fun supportReply(uuid: String, content: String) {
        val t = synchronized(s.lock) { tickets[uuid]?.also { addComment(it, "staff", "support", content); it.status = "replied" } } ?: return
        s.pushToDevice(t.pushToken ?: return, mapOf("action" to "ticket_replied", "app" to t.app, "ticket_uuid" to t.uuid))
    }

    private fun addComment(t: Ticket, author: String, authorId: String, content: String) {
        t.comments.add(mapOf("id" to t.comments.size + 1, "author_type" to author, "author_id" to authorId, "content" to content, "ts_a" to nowSec()))
        t.tsM = nowSec()
        if (author == "user") t.status = "pending"
    }

    private fun item(t: Ticket) = mapOf("uuid" to t.uuid, "category" to t.category, "title" to t.title, "status" to t.status,
        "ts_a" to t.tsA, "ts_m" to t.tsM, "comment_count" to t.comments.size)

    private fun err(code: String) = mapOf("_res" to "err", "code" to code)
}
