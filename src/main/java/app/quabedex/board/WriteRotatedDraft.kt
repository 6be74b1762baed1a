/*
 * Persists a draft under a new id, then updates the VM according to whether the write succeeded.
 */
package app.quabedex.board

import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun BoardSessionVM.writeRotatedDraft(
    replacement: BoardDraftRecord,
    previousId: String,
    ownerId: String,
    env: ServerEnv,
) {
    // Only the store write runs on Dispatchers.IO; the updates after it resume on the caller's
    // context.
    val saved = withContext(Dispatchers.IO) {
        rotateDraftIdSaved(
            ownerId = ownerId,
            env = env,
            previousId = previousId,
            replacement = replacement,
        )
    }
    // draftId moves to the new id even after close, but the cache is only updated while open and
    // current.
    if (saved) {
        draftId = replacement.id
        if (!isClosed && draftScopeIsCurrent) {
            BoardSessionMgr.replaceDraftInCache(previousId, replacement)
        }
    } else if (!isClosed && draftScopeIsCurrent) {
        Logger.warning("Share ID rotation not persisted", "BoardSessionVM")
        showNotice("Draft could not be saved locally")
    }
}
