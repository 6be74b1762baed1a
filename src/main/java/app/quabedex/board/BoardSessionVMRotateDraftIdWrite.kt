/*
 * Runs the id-rotation save on the IO dispatcher, then updates the view model on the calling
 * context: on success it adopts the new draft id and swaps the cached draft, and on failure it
 * warns and shows a notice.
 */
package app.quabedex.board

import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal var rotateDraftIdWrite: suspend BoardSessionVM.(
    BoardDraftRecord,
    String,
    String,
    ServerEnv
) -> Unit = { replacement, previousId, ownerId, env ->
    if (withContext(Dispatchers.IO) { rotateDraftIdSaved(ownerId, env, previousId, replacement) }) {
        draftId = replacement.id
        // The new id is adopted even when the view model is closed or its draft scope is stale;
        // only the cache swap and the failure notice require an open view model with a current
        // draft scope.
        if (!isClosed && draftScopeIsCurrent) BoardSessionMgr.replaceDraftInCache(previousId, replacement)
    } else if (!isClosed && draftScopeIsCurrent) {
        Logger.warning("Share ID rotation not persisted", "BoardSessionVM")
        showNotice("Draft could not be saved locally")
    }
}
