/*
 * Chooses the signing mode for a roster update and the ordered safe ids that sign it. It works
 * from the previous roster roots, the currently eligible members, signer trust, the newest
 * footprint mode and local ownership. Candidate signers are eligible members at admin role or
 * above, sorted by ORDER. Without roots the result is GENESIS or NONE, and an untrusted signer
 * gives CURRENT. Otherwise admins from the RosterSendSet base are tried first, then RESET, and the
 * remaining cases go through _blocked.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire

object RosterEligibility {

    data class Result(
        val mode: RosterSignerMode,
        val signers: List<String>,
        /// True only for a RESET result.
        val reset: Boolean = false,
    )

    // Highest role first, then by safe id.
    private val ORDER: Comparator<GroupRoster.Member> =
        compareByDescending<GroupRoster.Member> { it.role }.thenBy { it.safeId }

    val SIGNING_MODES = setOf(
        RosterSignerMode.GENESIS,
        RosterSignerMode.RENEW,
        RosterSignerMode.RESET,
    )

    fun compute(
        roots: List<GroupRoster.Member>?,
        eligible: List<GroupRoster.Member>,
        signerTrusted: Boolean,
        newestFootprintMode: RosterSignerMode?,
        localIsOwner: Boolean,
    ): Result {
        // Eligible admins and above, in signing order.
        val signers = eligible.filter { it.role >= GroupRole.ADMIN.wire }.sortedWith(ORDER)

        // With no eligible members there is never an owner in scope.
        val catalogKnown = eligible.isNotEmpty()
        val ownerInScope =
            catalogKnown && eligible.any { it.role == GroupRole.OWNER.wire }

        if (roots == null) {
            // No base roster yet: genesis or nothing.
            return if (signers.isNotEmpty() && (localIsOwner || ownerInScope)) {
                Result(RosterSignerMode.GENESIS, signers.map { it.safeId })
            } else {
                Result(RosterSignerMode.NONE, emptyList())
            }
        }

        if (!signerTrusted) {
            // An untrusted signer keeps the current roster.
            return Result(RosterSignerMode.CURRENT, emptyList())
        }

        // Base members are resolved to their current eligible records, so a base admin who is no
        // longer eligible is dropped by mapNotNull.
        val byId = eligible.associateBy { it.safeId }
        val base = RosterSendSet.compute(roots, eligible)
        // Admins of the send set, as currently eligible, in signing order.
        val baseSigners = base
            .filter { it.role >= GroupRole.ADMIN.wire }
            .mapNotNull { byId[it.safeId] }
            .sortedWith(ORDER)

        // After a BLOCKED_UPGRADE footprint, local ownership alone no longer permits RENEW or
        // RESET; only an owner among the eligible members does.
        val blockedRole = newestFootprintMode == RosterSignerMode.BLOCKED_UPGRADE

        return when {
            baseSigners.isNotEmpty() -> {
                // Example: base admin A, no eligible owner, and the local user is owner. A
                // footprint that is not blocked gives RENEW [A], while a blocked footprint gives
                // BLOCKED_UPGRADE [A].
                if (ownerInScope || (!blockedRole && localIsOwner)) {
                    Result(RosterSignerMode.RENEW, baseSigners.map { it.safeId })
                } else {
                    _blocked(localIsOwner, baseSigners.map { it.safeId })
                }
            }
            ownerInScope -> Result(
                RosterSignerMode.RESET,
                signers.filter { it.role == GroupRole.OWNER.wire }.map { it.safeId },
                reset = true,
            )
            signers.isEmpty() -> Result(RosterSignerMode.NONE, emptyList())
            !blockedRole && localIsOwner -> Result(
                RosterSignerMode.RESET,
                signers.map { it.safeId },
                reset = true,
            )
            else -> _blocked(localIsOwner, signers.map { it.safeId })
        }
    }

    /**
     * Only a local owner gets BLOCKED_UPGRADE with the signer list; anyone else gets NONE with no
     * signers.
     */
    private fun _blocked(localIsOwner: Boolean, signers: List<String>): Result =
        if (localIsOwner) Result(RosterSignerMode.BLOCKED_UPGRADE, signers)
        else Result(RosterSignerMode.NONE, emptyList())
}
