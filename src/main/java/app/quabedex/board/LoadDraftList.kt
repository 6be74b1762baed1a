package app.quabedex.board

import app.quabedex.services.ServerEnv

/** 加载某用户在某服下的全部草稿。 */
internal suspend fun loadDraftList(
    ownerId: String,
    env: ServerEnv
): List<BoardDraftRecord> = BoardDraftStore.loadAll(ownerId, env)
