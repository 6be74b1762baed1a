/*
 * Holds one incoming page that cannot be read, with its sender, group, reason and hide, decline
 * and resume states.
 */
package app.quabedex.services

import app.api.errors.UiError

data class BlockedIncomingPage(
    val pageId: Int,
    val fromId: String,
    val fromNickname: String?,
    val groupId: Int?,
    val tsA: Long,
    val expiresAt: Long,
    val reason: UnreadableReason,
    val hidden: Boolean = false,
    val declining: Boolean = false,
    val declineError: UiError? = null,
    val resuming: Boolean = false,
)
