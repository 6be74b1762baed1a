/*
 * Throttles logging of refused nearby admissions: each refusal is counted, and at most one line
 * per LOG_INTERVAL_MS reports the count since the last line with the latest role; the first
 * refusal always logs.
 */
package app.quabedex.security

class NearbyAdmissionDiag(
    private val transport: String,
    private val now: () -> Long,
    private val log: (String) -> Unit,
) {
    private var pending = 0
    private var lastLoggedAt: Long? = null

    @Synchronized
    fun rejected(role: NearbyHandshake.Role) {
        pending += 1
        val current = now()
        val previous = lastLoggedAt
        if (previous != null && current - previous < LOG_INTERVAL_MS) return

        val count = pending
        val roleName = role.name.lowercase()
        log("[diag] Nearby $transport admission refused count=$count role=$roleName")
        pending = 0
        lastLoggedAt = current
    }

    companion object {
        const val LOG_INTERVAL_MS = 10_000L
    }
}
