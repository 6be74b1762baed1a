/*
 * After BoardApi.snapshotDelete reports success, removes from the pages state every page whose
 * boardSessionId equals the given id. Pages with a null or different id are kept, and a false
 * result leaves the list untouched.
 */
package app.quabedex.ui

import app.quabedex.board.BoardApi
import app.quabedex.models.Page
import V.MutableState

suspend fun removeBoardPages(boardSessionId: Long, pages: MutableState<List<Page>>) {
    if (BoardApi.snapshotDelete(boardSessionId)) {
        val headerHeight = ContactDetailScreenKt.HeaderHeight
        val current = pages.value
        val remaining = ArrayList<Page>()
        for (page in current) {
            val boardId = page.boardSessionId
            if (boardId == null || boardId != boardSessionId) {
                remaining.add(page)
            }
        }
        // Assigning a new list, rather than changing the old one, is what lets readers of the
        // state see the change.
        pages.value = remaining
    }
}
