package app.quabedex.security

object RosterNoticeBudget {
    const val ROSTER_NOTICE_KEEP = 10
    const val ROSTER_NOTICE_BUDGET_BYTES = 32 * 1024

    fun merge(
        existing: List<RosterNotice>,
        incoming: List<RosterNotice>,
        bytes: (List<RosterNotice>) -> Int,
    ): List<RosterNotice> {
        val seen = existing.map(RosterNotice::dedupeKey).toMutableSet()
        // Set.add is false for seen keys, so duplicates of existing notices, or within incoming,
        // are dropped; first wins.
        val fresh = incoming.filter { seen.add(it.dedupeKey) }
        val combined = existing + fresh
        // Per-group keep-newest: group by groupId, sort each by `at`
        // ascending, keep the newest ROSTER_NOTICE_KEEP of each.
        var result = combined.groupBy { it.groupId }
            .flatMap { (_, perGroup) ->
                perGroup.sortedBy { it.at }.takeLast(ROSTER_NOTICE_KEEP)
            }
            .sortedBy { it.at }

        // Byte budget enforcement
        while (result.isNotEmpty() && bytes(result) > ROSTER_NOTICE_BUDGET_BYTES) {
            // Count per group; find the biggest group with more than one entry
            val byGroup = result.groupBy { it.groupId }
            // Ties go to the first group, the one holding the oldest notice.
            val biggest = byGroup.entries.maxByOrNull { it.value.size }

            // Each fold shrinks a group to one notice, so the loop terminates; with all groups
            // single, dropLast removes the newest notice.
            if (biggest != null && biggest.value.size > 1) {
                // Fold: drop the biggest group's entries, add one
                // kind:"multiple" at its newest `at`.
                val newest = biggest.value.maxByOrNull { it.at }!!
                result = result.filter { it.groupId != biggest.key } +
                    RosterNotice(
                        groupId = biggest.key,
                        node = newest.node,
                        kind = "multiple",
                        safeId = "",
                        at = newest.at,
                        detail = 0L,
                        read = biggest.value.all { it.read },
                    )
                result = result.sortedBy { it.at }
            } else {
                // Can't fold anymore; drop the last entry
                result = result.dropLast(1)
            }
        }

        // May be empty if even one notice exceeds the budget.
        return result
    }
}
