/*
 * Supplies the ViewModel factory that builds a BoardSessionVM from a local draft record, passing
 * 0L as the session id along with the owner and server environment.
 */
package app.quabedex.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.quabedex.services.ServerEnv

/**
 * ViewModelProvider.Factory that opens a BoardSessionVM on a local draft record.
 */
private class DraftSessionFactory(
    private val draft: BoardDraftRecord,
    private val ownerId: String,
    private val env: ServerEnv,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BoardSessionVM(0L, draft, ownerId, env) as T
}
