/*
 * Writes the record through BoardDraftStore.save and returns its result unchanged.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

private suspend fun saveDraftNowSaved(ownerId: String, env: ServerEnv, record: BoardDraftRecord) =
    BoardDraftStore.save(ownerId, env, record)
