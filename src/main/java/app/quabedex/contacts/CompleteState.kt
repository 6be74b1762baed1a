/*
 * Holds the identifiers and token of a finished sync state.
 */
package app.quabedex.contacts

data class CompleteState(
    val safeId: String,
    val nickname: String,
    val token: String,
) : SyncState {
    override fun toString(): String = "Complete(safeId=$safeId, nickname=$nickname, token=$token)"
}
