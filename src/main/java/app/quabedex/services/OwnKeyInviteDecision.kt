/*
 * Closed set of invite outcomes: retry, block carrying an unreadable reason, or drop.
 */
package app.quabedex.services

sealed class OwnKeyInviteDecision {
    data object Retry : OwnKeyInviteDecision()

    data class Block(val reason: UnreadableReason) : OwnKeyInviteDecision()

    data object Drop : OwnKeyInviteDecision()
}
