/*
 * Derives recipients from roster lists. compute keeps head members whose key agrees with eligible,
 * mergeOmitted limits reported omissions to those members, and envelopeOwners and deliveryTargets
 * drop omitted ids and the sender.
 */
package app.quabedex.security

object RosterSendSet {
    fun compute(
        head: List<GroupRoster.Member>,
        eligible: List<GroupRoster.Member>,
    ): List<GroupRoster.Member> {
        // If eligible holds duplicate ids, the last one wins. Head order is kept.
        val keysByUid = eligible.associateBy { it.safeId }
        return head.filter { member -> keysByUid[member.safeId]?.sameKey(member) == true }
    }

    fun deliveryTargets(
        sendSet: List<GroupRoster.Member>,
        sender: String,
        omitted: List<RosterEntry>,
    ): List<GroupRoster.Member> = envelopeOwners(sendSet, sender, omitted).filter { it.safeId != sender }

    fun envelopeOwners(
        sendSet: List<GroupRoster.Member>,
        sender: String,
        omitted: List<RosterEntry>,
    ): List<GroupRoster.Member> {
        val omittedUids = (omitted.map { it.safeId }.toSet() + sender)
        return sendSet.filter { it.safeId !in omittedUids }
    }

    fun mergeOmitted(
        sendSet: List<GroupRoster.Member>,
        sender: String,
        observed: List<RosterEntry>,
    ): List<RosterEntry> {
        // Keeps only the first observed entry per id, and only for send set members or the sender.
        val targetUids = sendSet.map { it.safeId }.toSet() + sender
        val seen = mutableSetOf<String>()
        return observed
            .filter { it.safeId in targetUids && seen.add(it.safeId) }
    }
}
