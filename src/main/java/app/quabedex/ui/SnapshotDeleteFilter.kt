/*
 * For each board session id, asks BoardApi to delete that session's snapshot, and on success
 * removes that session's pages from the local list.
 */
package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardApi
import app.quabedex.models.Page

@Composable
private fun SnapshotDeleteFilter(boardSessionId: Long, localPages: MutableState<List<Page>>) {
    LaunchedEffect(key1 = boardSessionId) {
        if (BoardApi.snapshotDelete(boardSessionId)) {
            // Pages from other sessions stay, and a failed delete leaves the list unchanged.
            localPages.value = localPages.value.filter { it.boardSessionId != boardSessionId }
        }
    }
}
