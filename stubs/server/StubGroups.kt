/*
 * Stands in for the app server's groups (the app's /group/… calls in API.kt and GroupRosterAPI):
 * members with roles, priorities and pending invites, and per group the hash-linked signed
 * roster chain (GroupRoster nodes: a nonce, sequences, previous_hash links, a revision that moves
 * with every membership change). A node is accepted only on the current nonce, revision and head hash
 * (else roster_head_moved / group_roster_conflict), when it links to the head, lists the current
 * members with their published keys and carries a valid Ed25519 signature of an admin.
 */
package stubs.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.MessageDigest
import stubs.server.StubState.Account
import stubs.server.StubState.Companion.nowSec

class StubGroups(private val s: StubState) {
    class Member(var role: Int, var priority: Int, var active: Boolean, val inviterId: String?, val tsA: Long = nowSec())

    class Node(val json: Map<String, Any?>, val sequence: Long, val hash: String)

    class Group(val id: Long, var name: String, var ownerId: String, var mode: Int) {
        val members = LinkedHashMap<String, Member>()
        var pageSettings: Any? = null
        /** The chain's nonce; a reset starts a new chain under the nonce its first node names. */
        var nonce: String = StubState.sha256Hex(StubState.randomToken(32).toByteArray())
        val nodes = ArrayList<Node>()
        var resetPredecessor: Node? = null
        var revision = 1L
        val head: Node? get() = nodes.lastOrNull()
        val active: List<String> get() = members.filterValues { it.active }.keys.toList()
    }

    val groups = LinkedHashMap<Long, Group>()
    private var nextId = 1L

    fun name(id: Long) = groups[id]?.name

    fun mode(id: Long) = groups[id]?.mode

    private fun group(id: Long?): Group = groups[id ?: throw StubError("group_id_required")] ?: throw StubError("group_not_found")

    /** Active members of a group [me] is an active member of. */
    fun activeMembers(me: Account, id: Long): List<String> {
        val g = group(id)
        if (g.members[me.safeId]?.active != true) throw StubError("not_member")
        return g.active
    }

    /** Members invited and not yet joined. */
    fun pendingMembers(id: Long): List<String> = group(id).members.filterValues { !it.active }.keys.toList()

    fun byPriority(id: Long, ids: List<String>): List<String> =
        ids.sortedByDescending { group(id).members[it]?.priority ?: 0 }

    /** A group send naming a roster head must name the current one. */
    fun checkSendHead(id: Long, b: Map<String, Any?>) {
        val g = group(id)
        b.str("group_nonce")?.let { if (it != g.nonce) throw StubError("group_roster_conflict") }
        (b.str("expected_head_hash") ?: b.str("roster_head_hash"))?.let {
            if (it != g.head?.hash.orEmpty()) throw StubError("roster_head_moved")
        }
    }

    fun invitesOf(safeId: String): List<Map<String, Any?>> = groups.values.mapNotNull { g ->
        val m = g.members[safeId]?.takeIf { !it.active } ?: return@mapNotNull null
        mapOf("group_id" to g.id, "group_name" to g.name, "inviter_id" to m.inviterId,
            "inviter_nickname" to s.accounts[m.inviterId]?.nickname, "ts_a" to m.tsA)
    }

    private fun row(g: Group, viewer: String?) = mapOf(
        "id" to g.id, "name" to g.name, "owner_id" to g.ownerId, "mode" to g.mode,
        "role" to (g.members[viewer]?.role ?: 0), "member_count" to g.active.size,
    ) + (g.pageSettings as? Map<String, Any?>).orEmpty()

    private fun memberRows(g: Group) = g.members.map { (id, m) ->
        mapOf("safe_id" to id, "nickname" to s.accounts[id]?.nickname, "role" to m.role, "priority" to m.priority,
            "status" to if (m.active) 1 else 0, "inviter_id" to m.inviterId)
    }

    /** group_updated to every active member, and a roster-sync push to the admins. */
    private fun changed(g: Group) {
        g.revision++
        val event = mapOf("type" to "group_updated", "group" to row(g, null), "members" to memberRows(g))
        g.active.forEach { id ->
            val admin = (g.members[id]?.role ?: 0) >= 1
            s.notify(id, event, if (admin) mapOf("action" to "group_roster_sync", "group_id" to g.id) else null)
        }
    }

    fun handle(me: Account, op: String, b: Map<String, Any?>): Map<String, Any?> {
        when (op) {
            "create" -> {
                val name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 64 } ?: throw StubError("invalid_name")
                val g = Group(nextId++, name, me.safeId, (b.long("mode") ?: 0L).toInt())
                g.members[me.safeId] = Member(2, 0, true, null)
                groups[g.id] = g
                return mapOf("group_id" to g.id, "group" to row(g, me.safeId))
            }
            "list" -> return mapOf("groups" to groups.values.filter { it.members[me.safeId]?.active == true }.map { row(it, me.safeId) })
        }
        val g = group(b.long("group_id") ?: b.map("node")?.long("group_id"))
        val mine = g.members[me.safeId]
        if (mine == null || (!mine.active && op != "members")) throw StubError("not_member")
        fun admin() { if (mine.role < 1) throw StubError("no_permission") }
        fun owner() { if (mine.role < 2) throw StubError("no_permission") }
        fun target(): String = b.str("target_id") ?: throw StubError("contact_id_required")
        fun activeTarget(): Member = g.members[target()]?.takeIf { it.active } ?: throw StubError("not_member")
        when (op) {
            "members" -> return mapOf("group" to row(g, me.safeId), "members" to memberRows(g))
            "add_member" -> {
                admin()
                val id = target()
                if (id !in me.contacts) throw StubError("not_friends")
                g.members[id]?.let { throw StubError(if (it.active) "already_member" else "already_invited") }
                g.members[id] = Member(0, 0, false, me.safeId)
                // An invite waiting for the answer is a group_invite_request (GroupEventCollector lists it, the push
                // refreshes the incoming requests); group_invited only reloads the group list.
                s.notify(id, mapOf("type" to "group_invite_request", "group" to row(g, id), "inviter_id" to me.safeId, "inviter_nickname" to me.nickname),
                    mapOf("action" to "group_invite_request", "group_id" to g.id, "group_name" to g.name))
                changed(g)
            }
            "remove_member" -> {
                admin()
                val id = target()
                val m = g.members[id] ?: throw StubError("not_member")
                if (m.role == 2) throw StubError("cannot_remove_owner")
                g.members.remove(id)
                s.notify(id, mapOf("type" to "group_removed", "group_id" to g.id, "group_name" to g.name),
                    mapOf("action" to "group_removed", "group_id" to g.id, "group_name" to g.name))
                changed(g)
            }
            "leave" -> {
                if (mine.role == 2) throw StubError("owner_cannot_leave")
                g.members.remove(me.safeId)
                changed(g)
            }
            "delete" -> {
                owner()
                groups.remove(g.id)
                g.members.keys.filter { it != me.safeId }.forEach { s.notify(it, mapOf("type" to "group_dissolved", "group_id" to g.id, "group_name" to g.name),
                    mapOf("action" to "group_dissolved", "group_id" to g.id, "group_name" to g.name)) }
            }
            "transfer" -> {
                owner()
                if (target() == me.safeId) throw StubError("cannot_transfer_self")
                activeTarget().role = 2
                mine.role = 1
                g.ownerId = target()
                changed(g)
            }
            "set_admin" -> {
                owner()
                if (target() == me.safeId) throw StubError("cannot_change_self")
                activeTarget().role = if (b.long("is_admin") == 1L) 1 else 0
                changed(g)
            }
            "set_priority" -> {
                admin()
                activeTarget().priority = (b.long("priority") ?: throw StubError("required_param")).toInt()
                changed(g)
            }
            "update" -> {
                admin()
                g.name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 64 } ?: throw StubError("invalid_name")
                b.long("mode")?.let { g.mode = it.toInt() }
                if (b.containsKey("page_settings")) g.pageSettings = StubApi.pageSettings(b["page_settings"])
                changed(g)
            }
            "roster" -> return mapOf("roster" to snapshot(g))
            "roster/chain" -> return chainPage(me, g.id, b)
            "roster/confirm", "roster/reset" -> return confirm(me, g, b, op == "roster/reset")
            "recipients" -> {
                val others = g.active - me.safeId
                return mapOf("recipients" to mapOf(
                    "targets" to others.filter { s.accounts[it]?.key != null },
                    "excluded" to others.filter { s.accounts[it]?.key == null }.map { mapOf("safe_id" to it, "reason" to "identity_key_required") },
                    "pending" to pendingMembers(g.id).map { mapOf("safe_id" to it, "reason" to "pending") },
                ))
            }
            else -> throw StubError("not_found")
        }
        return emptyMap()
    }

    /** Accepting or declining a group invite (the app posts it to /contact/accept|reject with group_id). */
    fun answerInvite(me: Account, id: Long, accept: Boolean): Map<String, Any?> {
        val g = group(id)
        val m = g.members[me.safeId]?.takeIf { !it.active } ?: throw StubError("no_pending_invite")
        if (accept) {
            m.active = true
        } else {
            g.members.remove(me.safeId)
            m.inviterId?.let { s.notify(it, mapOf("type" to "group_invite_dismissed", "group_id" to g.id)) }
        }
        changed(g)
        return mapOf("status" to if (accept) "accepted" else "rejected", "group_id" to g.id)
    }

    /** Current members as roster entries (only members with a published key can be listed). */
    private fun rosterMembers(g: Group): List<Map<String, Any?>> = g.active.sorted().mapNotNull { id ->
        val key = s.accounts[id]?.key ?: return@mapNotNull null
        val m = g.members[id]!!
        mapOf("safe_id" to id, "role" to m.role, "priority" to m.priority, "identity_key_version" to key.version,
            "sign_pk" to key.signPk, "enc_pk" to key.encPk)
    }

    private fun dirty(g: Group): Boolean {
        val head = g.head ?: return true
        return normalize(head.json["members"]) != normalize(rosterMembers(g))
    }

    fun snapshot(g: Group): Map<String, Any?> {
        val admins = g.active.filter { (g.members[it]?.role ?: 0) >= 1 && s.accounts[it]?.key != null }
        val isDirty = dirty(g)
        // An unchanged roster is answered in the head's own member order, so it equals the head.
        val members = if (isDirty) rosterMembers(g) else g.head!!.json["members"]
        return mapOf(
            "roster_proto" to 2, "group_nonce" to g.nonce, "revision" to g.revision,
            "head_sequence" to (g.head?.sequence ?: 0L), "head_hash" to g.head?.hash.orEmpty(), "head" to g.head?.json,
            "members" to members, "dirty" to isDirty,
            "excluded" to g.active.filter { s.accounts[it]?.key == null }.map { mapOf("safe_id" to it, "reason" to "identity_key_required") },
            "pending" to g.members.filterValues { !it.active }.keys.map { mapOf("safe_id" to it, "reason" to "pending") },
            "signers" to mapOf(
                "mode" to when { g.head == null -> "genesis"; isDirty -> "renew"; else -> "current" },
                "safe_ids" to admins, "online_safe_ids" to admins.filter { s.isOnline(it) }, "blocking" to emptyList<String>(),
            ),
        )
    }

    /**
     * Nodes after (after_sequence, after_hash) in the chain of group_nonce, 32 at a time. Past the
     * start the node at after_sequence comes back as the anchor; from the start of a reset chain
     * the node it was reset from comes back as reset_predecessor.
     */
    fun chainPage(me: Account, id: Long, b: Map<String, Any?>): Map<String, Any?> {
        val g = group(id)
        if (g.members[me.safeId]?.active != true) throw StubError("not_member")
        val head = g.head
        if (b.str("group_nonce") != g.nonce || head == null) throw StubError("group_roster_chain_not_found")
        val after = b.long("after_sequence") ?: 0L
        val anchor = if (after > 0) g.nodes.getOrNull((after - 1).toInt())?.takeIf { it.hash == b.str("after_hash") }
            ?: throw StubError("group_roster_chain_not_found") else null
        val rest = g.nodes.drop(after.toInt())
        val page = rest.take(32)
        val next = page.lastOrNull()
        return mapOf("chain" to mapOf(
            "group_nonce" to g.nonce, "head_sequence" to head.sequence, "head_hash" to head.hash,
            "nodes" to page.map { it.json }, "next_sequence" to (next?.sequence ?: after), "next_hash" to (next?.hash ?: b.str("after_hash").orEmpty()),
            "has_more" to (rest.size > page.size), "anchor" to anchor?.json,
            "reset_predecessor" to if (after == 0L && g.nodes.first().json.str("reset_from_hash").orEmpty().isNotEmpty()) g.resetPredecessor?.json else null,
        ))
    }

    private fun confirm(me: Account, g: Group, b: Map<String, Any?>, reset: Boolean): Map<String, Any?> {
        if (b.str("expected_nonce") != g.nonce) throw StubError("group_roster_conflict")
        if (b.str("expected_head_hash").orEmpty() != g.head?.hash.orEmpty()) throw StubError("roster_head_moved")
        if (b.long("expected_revision") != g.revision) throw StubError("roster_head_moved")
        val node = b.map("node") ?: throw StubError("group_roster_invalid")
        if (node.long("proto") != 1L || node.long("group_id") != g.id) throw StubError("group_roster_invalid")
        // A node continues the current chain; a reset's first node opens a chain under a new nonce.
        if ((node.str("group_nonce") == g.nonce) == reset || node.str("group_nonce")?.matches(Regex("[0-9a-f]{64}")) != true) {
            throw StubError(if (reset) "group_roster_reset_invalid" else "group_roster_invalid")
        }
        val sequence = node.long("sequence") ?: throw StubError("group_roster_invalid")
        val head = g.head
        if (reset) {
            if (g.ownerId != me.safeId) throw StubError("no_permission")
            if (sequence != 1L || node.str("previous_hash").orEmpty().isNotEmpty() || node.str("reset_from_hash") != head?.hash.orEmpty()) {
                throw StubError("group_roster_reset_invalid")
            }
        } else if (sequence != (head?.sequence ?: 0L) + 1 || node.str("previous_hash").orEmpty() != head?.hash.orEmpty() ||
            node.str("reset_from_hash").orEmpty() != (head?.json?.str("reset_from_hash")).orEmpty()) {
            throw StubError("roster_head_moved")
        }
        if (normalize(node["members"]) != normalize(rosterMembers(g))) throw StubError("group_recipients_changed")
        val signerId = node.str("signer_id")
        if (signerId != me.safeId) throw StubError("group_roster_security")
        val authority = if (head == null || reset) rosterMembers(g) else (head.json["members"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
        val signer = authority.firstOrNull { it["safe_id"] == signerId } ?: throw StubError("no_permission")
        if ((signer.long("role") ?: 0L) < 1L) throw StubError("no_permission")
        val key = me.key ?: throw StubError("identity_key_required")
        if (node.long("signer_key_version") != key.version) throw StubError("key_changed")
        val signature = node.str("signature") ?: throw StubError("group_roster_signature_invalid")
        if (!StubApi.verifyEd25519(key.signPk, signature, canonical(node))) throw StubError("group_roster_signature_invalid")
        if (reset) { g.resetPredecessor = head; g.nodes.clear(); g.nonce = node.str("group_nonce")!! }
        g.nodes.add(Node(node, sequence, nodeHash(node)))
        g.active.filter { it != me.safeId }.forEach { s.notify(it, mapOf("type" to "group_updated", "group" to row(g, it), "members" to memberRows(g))) }
        return mapOf("roster" to snapshot(g))
    }

    companion object {
        /** Members compared by safe id, role, priority, key version and keys, in safe-id order. */
        private fun normalize(members: Any?): List<List<String>> = (members as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            .map { m -> listOf("safe_id", "role", "priority", "identity_key_version", "sign_pk", "enc_pk").map { m.str(it).orEmpty() } }
            .sortedBy { it[0] }

        private fun fields(values: List<String>): ByteArray {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { out -> values.forEach { v -> v.toByteArray().let { out.writeInt(it.size); out.write(it) } } }
            return bytes.toByteArray()
        }

        /** The signed bytes of a roster node (the app's GroupRoster.canonical). */
        fun canonical(n: Map<String, Any?>): ByteArray {
            val members = (n["members"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            return fields(listOf("yino-group-roster-v1", n.str("proto").orEmpty(), n.str("environment").orEmpty(), n.str("group_id").orEmpty(),
                n.str("group_nonce").orEmpty(), n.str("reset_from_hash").orEmpty(), n.str("sequence").orEmpty(),
                n.str("previous_hash").orEmpty(), members.size.toString()) +
                members.flatMap { m -> listOf("safe_id", "role", "priority", "identity_key_version", "sign_pk", "enc_pk").map { m.str(it).orEmpty() } } +
                listOf(n.str("signer_id").orEmpty(), n.str("signer_key_version").orEmpty()))
        }

        /** Hex SHA-256 over the length-prefixed tag, canonical bytes and signature text (GroupRoster.nodeHash). */
        fun nodeHash(n: Map<String, Any?>): String {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { out ->
                listOf("yino-group-roster-node-v1".toByteArray(), canonical(n), n.str("signature").orEmpty().toByteArray())
                    .forEach { out.writeInt(it.size); out.write(it) }
            }
            return MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}
