/*
 * Asks BoardApi to delete the snapshot of one board session and, only when that reports true,
 * removes from pages every page bound to that session.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardApi
import app.quabedex.models.Page
import kotlinx.coroutines.CoroutineScope

class PruneSessionPages(val boardSessionId: Long, val pages: V.d0_2) :
	suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val result = BoardApi.snapshotDelete(boardSessionId)

		if (result as Boolean) {
			val value = pages.getValue() as List<Page>
			val list = ArrayList<Page>()
			for (page in value) {
				val boardId = page.boardSessionId
				// Pages whose session id is null are always kept.
				if (boardId != null && boardId == boardSessionId) {
					continue
				}

				list.add(page)
			}

			pages.setValue(list)
		}
	}
}
