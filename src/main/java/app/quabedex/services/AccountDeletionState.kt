/*
 * Tracks one pending account deletion confirmation, accepting a verified receipt either for the
 * signed-in identity or for one logged out within the last 300 seconds of uptime. receive verifies
 * a receipt and moves the identity into pending, recording whether that identity was already
 * logged out. finish clears all state once the owner matches and canClear allows it. While a
 * deletion is pending, didLogin refuses.
 */
package app.quabedex.services

class AccountDeletionState {
    class Identity internal constructor(
        val environment: String,
        val safeId: String,
        val generation: String,
        token: String
    ) {
        internal val digest: ByteArray = AccountDeletionReceipt.credentialDigest(token)

        override fun toString(): String = "AccountDeletionIdentity(redacted)"

        /**
         * Compares generation, environment and safeId only; the token digest plays no part.
         */
        internal fun matches(other: Identity): Boolean =
            generation == other.generation && environment == other.environment && safeId == other.safeId
    }

    private class Retired(val identity: Identity, val uptime: Double)

    var pending: Identity? = null
        private set
    private var pendingRetired = false
    private var retired: Retired? = null

    fun canClear(identity: Identity?): Boolean {
        val pending = pending ?: return false
        // A null identity may clear only a pending identity that has already logged out.
        return if (identity != null) pending.matches(identity)
        else pendingRetired
    }

    fun didLogin(): Boolean {
        if (pending != null) return false
        retired = null
        return true
    }

    fun didLogout(owner: Identity, sticky: Boolean, now: Double) {
        // Logging out the pending owner keeps the deletion pending but marks it retired. Any other
        // owner is remembered with its uptime, unless sticky is set or the time is not a finite,
        // non-negative value.
        if (pending != null && pending!!.matches(owner)) {
            pendingRetired = true
            retired = null
        } else if (sticky || !now.isFinite() || now < 0.0) {
            retired = null
        } else {
            retired = Retired(owner, now)
        }
    }

    fun discardUnconfirmed() {
        retired = null
    }

    fun expire(now: Double) {
        // A retired identity stays usable for 300 seconds of uptime.
        retired?.let {
            val elapsed = now - it.uptime
            // An identity retired at uptime 100 and checked at 450 gives elapsed 350, so it is
            // dropped; a clock that went backwards also drops it.
            if (!elapsed.isFinite() || elapsed < 0.0 || elapsed > 300.0) retired = null
        }
    }

    fun finish(owner: Identity, identity: Identity?): Boolean {
        val pending = pending
        if (pending == null || !pending.matches(owner) || !canClear(identity)) return false
        this.pending = null
        pendingRetired = false
        retired = null
        return true
    }

    fun receive(
        payload: Map<String, Any?>,
        ticket: String,
        current: Identity?,
        environment: String,
        timestamp: Long,
        now: Double
    ): Identity? {
        expire(now)

        // The signed-in identity takes precedence over a retired one; with neither, nothing can be
        // verified.
        val verified = current ?: retired?.identity ?: return null
        if (verified.generation != ticket || verified.environment != environment) return null

        AccountDeletionReceipt.verify(
            payload,
            verified.environment,
            verified.safeId,
            verified.digest,
            timestamp
        ) ?: return null

        // A receipt for a different identity never replaces one that is already pending.
        pending?.let {
            if (!it.matches(verified)) return null
        }

        pending = verified
        // True when the receipt was accepted for a retired identity rather than the signed-in one.
        pendingRetired = current == null
        retired = null
        return verified
    }

    fun ticket(current: Identity?, now: Double): String? {
        expire(now)
        return current?.generation ?: retired?.identity?.generation
    }
}
