/*
 * Builds a BoardSessionVM from a local draft record, with sessionId 0L plus the given owner id and
 * server environment, casting it to T.
 */
package app.quabedex.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.quabedex.services.ServerEnv

class BoardSessionVMFactoryWithDraft(
    private val draft: BoardDraftRecord,
    private val ownerId: String,
    private val env: ServerEnv,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BoardSessionVM(sessionId = 0L, draftSeed = draft, ownerId = ownerId, env = env) as T
}
