/*
 * Saves a draft record and returns BoardDraftStore.save's result unchanged.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

private suspend fun preserveCanvasSaved(owner: String, env: ServerEnv, draft: BoardDraftRecord) =
    BoardDraftStore.save(owner, env, draft)
