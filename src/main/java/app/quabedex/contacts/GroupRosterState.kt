/*
 * Holds a roster outcome, a signature consent, a busy flag and an error message, defaulting to
 * null or false; copy() derives changed states.
 */
package app.quabedex.contacts

import app.quabedex.security.GroupRosterCoordinator

data class GroupRosterState(
    val outcome: GroupRosterCoordinator.Outcome? = null,
    val signature: GroupRosterCoordinator.SignatureConsent? = null,
    val busy: Boolean = false,
    val error: String? = null,
)
