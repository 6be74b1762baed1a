/*
 * Compares two member lists of a roster and emits one notice for each change it finds, tagged with
 * the node, the conversation and the observation time. advance matches members by safe id across
 * both lists, and single builds a standalone notice for the catch-up summaries.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire

object RosterNoticeDiff {
    /**
     * Appends one notice; keyVersion stays 0 unless given, and only the key_changed case gives it.
     */
    private fun addNotice(
        notices: MutableList<RosterNotice>,
        conversationId: Long,
        node: RosterNodeId,
        observedAt: Long,
        kind: String,
        safeId: String,
        keyVersion: Long = 0,
    ) {
        notices += RosterNotice(conversationId, node, kind, safeId, observedAt, keyVersion)
    }

    private fun orderChanged(
        old: Map<String, GroupRoster.Member>,
        next: Map<String, GroupRoster.Member>,
        previous: List<GroupRoster.Member>,
        nextList: List<GroupRoster.Member>,
    ): Boolean {
        // Any member present in both rosters whose priority differs counts as a reorder at once;
        // joiners and leavers are not compared. Example: a priority of 2 becoming 3 returns true.
        if (nextList.any { member ->
                val before = old[member.safeId]
                before != null && before.priority != member.priority
            }
        ) return true
        // Members present on both sides, ordered by priority then safe id.
        val before = previous.filter { old.containsKey(it.safeId) && next.containsKey(it.safeId) }
            .sortedWith(compareBy<GroupRoster.Member>({ it.priority }, { it.safeId })).map { it.safeId }
        val after = nextList.filter { old.containsKey(it.safeId) && next.containsKey(it.safeId) }
            .sortedWith(compareBy<GroupRoster.Member>({ it.priority }, { it.safeId })).map { it.safeId }
        return before != after
    }

    fun advance(
        conversationId: Long,
        previous: List<GroupRoster.Member>,
        next: List<GroupRoster.Member>,
        node: RosterNodeId,
        observedAt: Long,
    ): List<RosterNotice> {
        // associateBy keeps the last member for a repeated safe id.
        val old = previous.associateBy { it.safeId }
        val now = next.associateBy { it.safeId }
        val notices = mutableListOf<RosterNotice>()
        for (member in next) {
            val before = old[member.safeId]
            // A newcomer gets only "joined"; continue skips the role and key checks.
            if (before == null) {
                addNotice(notices, conversationId, node, observedAt, "joined", member.safeId)
                continue
            }
            // Admin means a role wire value at or above ADMIN's, so moving between two roles on
            // the same side of that line emits nothing.
            val wasAdmin = before.role >= GroupRole.ADMIN.wire
            val isAdmin = member.role >= GroupRole.ADMIN.wire
            if (!wasAdmin && isAdmin) {
                addNotice(notices, conversationId, node, observedAt, "admin_granted", member.safeId)
            }
            if (wasAdmin && !isAdmin) {
                addNotice(notices, conversationId, node, observedAt, "admin_revoked", member.safeId)
            }
            // The notice carries the new member's key version.
            if (!before.sameKey(member)) {
                addNotice(
                    notices,
                    conversationId,
                    node,
                    observedAt,
                    "key_changed",
                    member.safeId,
                    keyVersion = member.keyVersion,
                )
            }
        }
        // Departures come after all notices for the next list, in the order of the previous list.
        for (member in previous) {
            if (!now.containsKey(member.safeId)) {
                addNotice(notices, conversationId, node, observedAt, "left", member.safeId)
            }
        }
        if (orderChanged(old, now, previous, next)) {
            // At most one reorder notice per node, with an empty safe id because it covers the
            // whole roster.
            addNotice(notices, conversationId, node, observedAt, "order_updated", "")
        }
        return notices
    }

    fun single(
        conversationId: Long,
        kind: String,
        node: RosterNodeId,
        observedAt: Long,
        safeId: String = "",
    ): RosterNotice = RosterNotice(conversationId, node, kind, safeId, observedAt)
}
