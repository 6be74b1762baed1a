/*
 * Gives a closed set of member-left outcomes, so an exhaustive when over them needs no else
 * branch.
 */
package app.quabedex.board

/**
 * Action to take when a board member leaves.
 */
sealed interface BoardMemberLeftAction {
    data object None : BoardMemberLeftAction
    /**
     * Deferred always carries a session id, while Security's may be null.
     */
    data class Deferred(val sessionId: Long, val name: String) : BoardMemberLeftAction
    data class Declined(val name: String) : BoardMemberLeftAction
    /** Security-related leave with an optional reason; `deferredSessionId`
     *  is null when there is no deferred session. */
    data class Security(
        val reason: String?,
        val name: String,
        val deferredSessionId: Long?,
    ) : BoardMemberLeftAction
}
