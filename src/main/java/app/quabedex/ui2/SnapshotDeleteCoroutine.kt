package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardApi
import app.quabedex.models.Page

/**
 * Delete [sessionId] from the board backend. On success the pages that
 * belong to that board session are also dropped from [pagesState] right
 * away.
 */
internal suspend fun SnapshotDeleteCoroutine(
    sessionId: Long,
    pagesState: MutableState<List<Page>>,
) {
    val ok = BoardApi.snapshotDelete(sessionId)
    // A failed delete leaves pagesState untouched, so those pages stay listed until a later delete
    // succeeds.
    if (!ok) return
    pagesState.value = pagesState.value.filter { it.boardSessionId != sessionId }
}
