/*
 * Caps how many roster requests one read may make, and keeps a bounded, deduplicated list of
 * delivery stamps for later validation. Both consume and retain must run on the main looper.
 */
package app.quabedex.services

import android.os.Looper

class GroupRosterReadBudget {
    class Exhausted : Exception("group_roster_read_budget")

    companion object {
        const val MAX_REQUESTS = 8
    }

    var remaining = MAX_REQUESTS
        private set
    private val deliveries = mutableListOf<GroupRosterReader.Stamp>()

    fun consume() {
        check(Looper.myLooper() == Looper.getMainLooper())
        // With nothing left, the message lambda runs and throws Exhausted instead of a plain
        // IllegalStateException, so eight calls succeed and the ninth fails.
        check(remaining > 0) { throw Exhausted() }
        remaining -= 1
    }

    fun retain(receipt: GroupRosterReader.Receipt) {
        check(Looper.myLooper() == Looper.getMainLooper())
        // A stamp already held is ignored, so repeats never count toward the limit of twelve
        // distinct stamps.
        if (receipt.stamp in deliveries) return
        if (deliveries.size >= 12) {
            throw GroupRosterReader.Failure(GroupRosterReader.Reason.INVALID)
        }
        deliveries += receipt.stamp
    }

    fun validate(check: (GroupRosterReader.Stamp) -> Unit) {
        deliveries.forEach(check)
    }
}
