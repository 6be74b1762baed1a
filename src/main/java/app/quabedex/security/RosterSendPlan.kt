/*
 * Decides whether the local member may send to a group and, if so, who gets an envelope. admit
 * runs first, checking the sender's own key and role against the head and eligible rosters and
 * yielding the send set and signer ids. owners then narrows that send set to envelope owners and
 * gathers everyone left out. Both return sealed Ok or Refused results, and refusals carry a
 * Refusal cause or member ids.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire

object RosterSendPlan {
    fun admit(
        head: List<GroupRoster.Member>,
        eligible: List<GroupRoster.Member>,
        updating: Boolean,
        settled: Boolean,
        mode: RosterSignerMode,
        self: GroupRoster.Member,
        notIncluded: List<RosterEntry> = emptyList(),
    ): Admit {
        // Signers are computed before the update check so an UPDATING refusal can still carry
        // them.
        val signers = RosterEligibility.compute(head, eligible, updating, mode, settled).signers
        if (updating && !settled) return Admit.Refused(Refusal.UPDATING, signers)
        val sendSet = RosterSendSet.compute(head, eligible)
        // The send set holds only members whose key agrees in both rosters, so a stale key for
        // self misses here.
        val inHead = sendSet.firstOrNull { it.safeId == self.safeId }
        val inEligible = eligible.firstOrNull { it.safeId == self.safeId }
        return when {
            inHead != null && inHead.sameKey(self) ->
                if (inHead.role >= GroupRole.ADMIN.wire &&
                    inEligible != null && inEligible.role >= GroupRole.ADMIN.wire
                ) {
                    // Only the sender is on the roster, so there is nobody to deliver to.
                    if (head.size < 2 && eligible.size < 2) {
                        // Example: notIncluded ids [b, self, b, c] give [b, c] and NO_RECIPIENTS.
                        // An empty result gives NO_TARGETS.
                        val other = notIncluded.map { it.safeId }.filter { it != self.safeId }.distinct()
                        val names = other
                        if (names.isEmpty()) Admit.Refused(Refusal.NO_TARGETS) else Admit.Refused(Refusal.NO_RECIPIENTS, names)
                    } else {
                        Admit.Ok(sendSet, signers)
                    }
                } else {
                    Admit.Refused(Refusal.FORBIDDEN)
                }

            // Reached when self is missing from the send set with its current key but eligible
            // already holds that key.
            inEligible != null && inEligible.sameKey(self) -> Admit.Refused(Refusal.SENDER_PENDING, signers)
            else -> Admit.Refused(Refusal.SECURITY)
        }
    }

    fun owners(
        sendSet: List<GroupRoster.Member>,
        self: String,
        observed: List<RosterEntry>,
        restrictTo: List<String>?,
        reasons: List<RosterEntry>,
    ): Owners {
        val omitted = RosterSendSet.mergeOmitted(sendSet, self, observed)
        var owners = RosterSendSet.envelopeOwners(sendSet, self, omitted)
        if (restrictTo != null) {
            // An empty restrictTo admits no member other than self.
            val mine = setOf(self) + restrictTo.toSet()
            owners = owners.filter { it.safeId in mine }
        }
        val owned = owners.map { it.safeId }.toSet()
        val seen = mutableSetOf(self)
        // Example: sendSet [a, b, self], observed [b:key_changed] and reasons [c:new_member] give
        // omitted [b], owners [a] and notIncluded [b, c]. seen starts with self, so self never
        // appears, and each id keeps its first reason.
        val notIncluded = (omitted + reasons + sendSet.map { RosterEntry(it.safeId, "") })
            .filter { it.safeId !in owned && seen.add(it.safeId) }
        return if (owners.isEmpty() || owners.all { it.safeId == self }) {
            Owners.Refused(notIncluded.map { it.safeId })
        } else {
            Owners.Ok(owners, omitted, notIncluded)
        }
    }

    sealed interface Admit {
        data class Ok(val sendSet: List<GroupRoster.Member>, val signers: List<String>) : Admit
        data class Refused(val refusal: Refusal, val names: List<String> = emptyList()) : Admit
    }

    sealed interface Owners {
        data class Ok(
            val owners: List<GroupRoster.Member>,
            val omitted: List<RosterEntry>,
            val notIncluded: List<RosterEntry>,
        ) : Owners

        data class Refused(val names: List<String>) : Owners
    }

    enum class Refusal { UPDATING, SENDER_PENDING, SECURITY, FORBIDDEN, NO_TARGETS, NO_RECIPIENTS }
}
