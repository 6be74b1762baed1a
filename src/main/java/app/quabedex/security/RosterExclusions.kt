package app.quabedex.security

object RosterExclusions {

    data class Result(
        val rows: List<RosterEntry>,
        /** True when the current members include someone who is neither
         *  eligible nor in any row. */
        val mismatch: Boolean,
    )

    /** Combines the row buckets, first occurrence of a safe id wins.
     *  Only current members outside the roster raise the mismatch flag. */
    fun classify(
        roots: List<GroupRoster.Member>?,
        eligible: List<GroupRoster.Member>,
        excluded: List<RosterEntry>,
        pending: List<RosterEntry>,
        omitted: List<RosterEntry>,
        currentMembers: List<String>?,
        firstMessageGrant: Boolean,
    ): Result {
        val localPending =
            if (roots == null) emptyList() else this.localPending(roots, eligible)
        val rows = arrayListOf<RosterEntry>()
        val seen = mutableSetOf<String>()

        fun add(r: RosterEntry) {
            if (seen.add(r.safeId)) rows.add(r)
        }

        /**
         * Add order picks the reason kept for a duplicate id: omitted beats excluded, which beats
         * pending.
         */
        omitted.forEach(::add)
        excluded.forEach(::add)
        // Pending rows only exist once there is a roster.
        if (roots != null) {
            // With a first-message grant the supplied pending rows replace the locally computed
            // ones.
            if (firstMessageGrant) pending.forEach(::add)
            else localPending.forEach(::add)
        }

        var mismatch = false
        /**
         * A null member list never raises mismatch. Duplicate ids yield one row, and each
         * uncovered member gets its own row.
         */
        currentMembers?.let { current ->
            val covered =
                eligible.map { it.safeId }.toSet() + rows.map { it.safeId }.toSet()
            (current.distinct() - covered).forEach { safeId ->
                seen.add(safeId)
                rows.add(RosterEntry(safeId, "not_in_signed_roster"))
                mismatch = true
            }
        }
        return Result(rows, mismatch)
    }

    /** Eligible members that are missing from the head roster or whose key
     *  differs from it. */
    fun localPending(
        head: List<GroupRoster.Member>,
        eligible: List<GroupRoster.Member>,
    ): List<RosterEntry> {
        val base = head.associateBy { it.safeId }
        // With head {a:k1} and eligible {a:k2, b}, this yields a key_changed and b new_member.
        return eligible.mapNotNull { m ->
            val cp = base[m.safeId]
            when {
                cp == null -> RosterEntry(m.safeId, "new_member")
                !cp.sameKey(m) -> RosterEntry(m.safeId, "key_changed")
                else -> null
            }
        }
    }
}
