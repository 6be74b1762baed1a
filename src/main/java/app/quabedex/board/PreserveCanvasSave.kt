/*
 * Saves a canvas draft by delegating directly to BoardDraftStore.save.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

internal suspend fun preserveCanvasSave(
    owner: String,
    env: ServerEnv,
    draft: BoardDraftRecord,
) = BoardDraftStore.save(owner, env, draft)
