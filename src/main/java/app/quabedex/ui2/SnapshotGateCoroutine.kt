package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.board.boardSnapshotGate
import app.quabedex.models.Page

/** Asks [boardSnapshotGate] about the sender of [page]; if it agrees,
 *  the page's board session id is stored in [sessionIdState]. */
internal suspend fun SnapshotGateCoroutine(page: Page, sessionIdState: MutableState<Long?>) {
    val sender = page.fromId
    // A refused sender leaves sessionIdState unchanged, keeping any earlier session id.
    if (!boardSnapshotGate(sender)) return
    sessionIdState.value = page.boardSessionId
}
