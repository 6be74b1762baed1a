/*
 * Groups target strings with the excluded and pending roster entries.
 */
package app.quabedex.services

import app.quabedex.security.RosterEntry

data class GroupRecipients(
    val targets: List<String>,
    val excluded: List<RosterEntry>,
    val pending: List<RosterEntry>,
)
