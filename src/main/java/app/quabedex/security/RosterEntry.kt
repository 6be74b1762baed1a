package app.quabedex.security

/** One actionable roster row: who, why. */
data class RosterEntry(val safeId: String, val reason: String)
