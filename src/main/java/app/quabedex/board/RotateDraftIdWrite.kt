/*
 * Persists a draft id rotation off the main thread, then updates the view model according to
 * whether the write succeeded.
 */
package app.quabedex.board

import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun BoardSessionVM.rotateDraftIdWrite(
    ownerId: String,
    env: ServerEnv,
    previousId: String,
    replacement: BoardDraftRecord,
) {
    val saved = withContext(Dispatchers.IO) {
        rotateDraftIdSave(ownerId, env, previousId, replacement)
    }
    if (saved) {
        // The new id is adopted after a successful write even if the session has closed, while the
        // shared cache is only touched for a live, current draft.
        draftId = replacement.id
        if (!isClosed && draftScopeIsCurrent) {
            BoardSessionMgr.replaceDraftInCache(previousId, replacement)
        }
    } else if (!isClosed && draftScopeIsCurrent) {
        Logger.warning("Share ID rotation not persisted", "BoardSessionVM")
        showNotice("Draft could not be saved locally")
    }
}
