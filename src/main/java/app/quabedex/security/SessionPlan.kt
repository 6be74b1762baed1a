package app.quabedex.security

/** The recipients of a send and the roster entries left out of it. */
data class SessionPlan(
    /** The prepared send; null when there is none. */
    val preparation: SessionPreparation?,
    /** The recipients to encrypt to. */
    val recipients: List<String>,
    /** Roster entries omitted from the send. */
    val omitted: List<RosterEntry>,
    /** Roster entries excluded from the send. */
    val excluded: List<RosterEntry> = emptyList(),
    /** Roster entries left out while still pending. */
    val pending: List<RosterEntry> = emptyList(),
    /** The group's roster keys the envelopes are checked against; null for a direct send. */
    val roster: SessionRosterKeys? = null,
)
