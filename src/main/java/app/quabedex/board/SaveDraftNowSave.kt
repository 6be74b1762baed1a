/*
 * Writes the given draft record for the owner through BoardDraftStore.save.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

internal suspend fun saveDraftNowSave(
    ownerId: String,
    env: ServerEnv,
    record: BoardDraftRecord,
) = BoardDraftStore.save(ownerId, env, record)
