/*
 * Closed set of board session states, where only Error carries data.
 */
package app.quabedex.board

sealed class BoardSessionState {
    data object Connecting : BoardSessionState()
    data object Joined : BoardSessionState()
    /**
     * Without an explicit message, the code doubles as the message.
     */
    data class Error(val code: String, val message: String = code) : BoardSessionState()
    data object Ended : BoardSessionState()
}
