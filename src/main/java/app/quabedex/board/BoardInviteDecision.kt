/*
 * Models an invite outcome: present the carried call, retry, or drop it.
 */
package app.quabedex.board

internal sealed class BoardInviteDecision {
    data class Present(val call: BoardIncomingCall) : BoardInviteDecision()
    data object Retry : BoardInviteDecision()
    data object Drop : BoardInviteDecision()
}
