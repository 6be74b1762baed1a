/*
 * Deletes board drafts older than the cutoff on the IO dispatcher, then tells the session manager
 * on the main thread which draft ids were removed.
 */
package app.quabedex.services

import app.quabedex.board.BoardDraftStore
import app.quabedex.board.BoardSessionMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocalHistoryPurge : RetentionPurger {
    private const val TAG = "LocalHistoryPurge"

    override suspend fun purge(scope: RetentionScope, cutoff: Long, trustedNow: Long?) {
        val ids = withContext(Dispatchers.IO) {
            try {
                BoardDraftStore.purge(scope.safeId, scope.env, cutoff, trustedNow)
            } catch (e: Exception) {
                Logger.warning(
                    "Draft retention purge failed type=${e.javaClass.simpleName}",
                    TAG,
                )
                // A failed purge is logged and treated as nothing removed, so nothing propagates
                // and no notification is sent.
                emptyList()
            }
        }
        if (ids.isEmpty()) return
        Logger.info("Retention purge removed ${ids.size} local drafts", TAG)
        withContext(Dispatchers.Main.immediate) {
            BoardSessionMgr.onDraftsPurged(scope.env, scope.safeId, ids.toSet())
        }
    }
}
