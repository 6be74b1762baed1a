/*
 * Creates a draft for the owner in the session's environment, then reloads all drafts; it returns
 * both, or logs and returns null on failure.
 */
package app.quabedex.board

import app.quabedex.services.AuthSession
import app.quabedex.services.Logger

/** 创建新草稿后立即刷新列表的结果；失败时返回 null。 */
internal suspend fun createDraftLoaded(
    ownerId: String,
    session: AuthSession
): Pair<List<BoardDraftRecord>, BoardDraftRecord>? =
    runCatching {
        val draft = BoardDraftStore.create(ownerId, session.env)
        // Loaded after creation so the returned list includes the new draft.
        val drafts = BoardDraftStore.loadAll(ownerId, session.env)
        Pair(drafts, draft)
    }.onFailure { error ->
        Logger.warning("Failed to create draft type=${error.javaClass.simpleName}", "BoardSessionMgr")
    }.getOrNull()
