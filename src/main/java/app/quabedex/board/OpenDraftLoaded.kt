package app.quabedex.board

import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import kotlin.coroutines.cancellation.CancellationException

/** 打开某草稿；失败时返回 null。 */
internal suspend fun openDraftLoaded(
    ownerId: String,
    session: AuthSession,
    draftId: String
) =
    runCatching {
        // runCatching also catches CancellationException, so it is rethrown in onFailure below.
        BoardDraftStore.open(ownerId, session.env, draftId)
    }.onFailure { error ->
        if (error is CancellationException) throw error
        Logger.warning("Failed to open draft type=${error.javaClass.simpleName}", "BoardSessionMgr")
    }.getOrNull()
