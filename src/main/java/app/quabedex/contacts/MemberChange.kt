/*
 * Pairs a safeId with a previous and a current GroupRoster.Member, either of which may be null.
 */
package app.quabedex.contacts

import app.quabedex.security.GroupRoster

data class MemberChange(
    val safeId: String,
    val previous: GroupRoster.Member?,
    val current: GroupRoster.Member?
)
