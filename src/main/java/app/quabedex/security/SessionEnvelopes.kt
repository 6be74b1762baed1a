package app.quabedex.security

/**
 * The result of building envelopes for a send: the plan it was built from,
 * the envelopes payload, and the roster entries it does not include.
 */
data class SessionEnvelopes(
    val plan: SessionPlan,
    val envelopes: String,
    val notIncluded: List<RosterEntry>,
)
