package app.quabedex.board

import app.quabedex.services.AuthSession
import app.quabedex.services.Logger

/** 打开某草稿；失败时返回 null。 */
internal suspend fun openDraftLoaded(
    ownerId: String,
    session: AuthSession,
    draftId: String
) =
    runCatching {
        // runCatching also catches CancellationException, so cancellation here logs and returns
        // null.
        BoardDraftStore.open(ownerId, session.env, draftId)
    }.onFailure { error ->
        Logger.warning("Failed to open draft type=${error.javaClass.simpleName}", "BoardSessionMgr")
    }.getOrNull()
