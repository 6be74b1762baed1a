/*
 * Deletes a board session's snapshot through BoardApi and, only if that reports success, removes
 * that session's pages from the shared page list.
 */
package app.quabedex.pages2

import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardApi
import app.quabedex.models.Page

private suspend fun purgeBoardSessionPages(
    sessionId: Long,
    pagesState: MutableState<List<Page>>
) {
    val flags = emptyFlags
    val ok = BoardApi.snapshotDelete(sessionId)
    if (ok) {
        val value = pagesState.value
        val list = ArrayList<Page>()
        for (page in value) {
            val boardSessionId = page.boardSessionId
            // Pages with no board session are always kept.
            if (boardSessionId == null || boardSessionId != sessionId) {
                list.add(page)
            }
        }
        pagesState.value = list
    }
}
