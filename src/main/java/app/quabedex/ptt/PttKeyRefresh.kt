/*
 * Picks re-key targets from roster anomalies, dropping self and non-members. Duplicate ids keep
 * their first entry, and every other member is returned unchanged.
 */
package app.quabedex.ptt

import app.quabedex.security.RosterEntry

/**
 * Splits the session into members left as they are and the anomalous roster entries of other
 * members (one per id) that need a re-key.
 */
internal fun pttRekeyPlan(memberIds: List<String>, selfId: String, anomalies: List<RosterEntry>): Pair<List<String>, List<RosterEntry>> {
    val targets = anomalies
        .filter { it.safeId != selfId && it.safeId in memberIds }
        .distinctBy { it.safeId }
    val targetIds = targets.map { it.safeId }.toSet()
    return memberIds.filterNot { it in targetIds } to targets
}
