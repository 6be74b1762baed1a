/*
 * Tears down a board session once the earlier close, join, recovery, share and save jobs have
 * finished. For a local draft, it saves the draft if it has content and deletes it if it was
 * always empty. For a server session, it sends the leave request. If the leave fails, the error
 * code and whether any strokes remain decide whether the session is retired, the canvas is kept
 * locally, or a warning is shown.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import kotlinx.coroutines.Job
import app.quabedex.pages.ToastController

/**
 * VM teardown: waits for outstanding work, then either settles the local draft
 * or leaves the server session, preserving the final canvas where needed.
 */
internal suspend fun BoardSessionVM.stopSession(
    previousClose: Job?,
    pendingJoin: Job?,
    recovering: Job?,
    pendingShare: Job?,
    pendingSaveJob: Job?,
    joined: Boolean,
    leaveAuth: AuthSession?,
    needsDraft: Boolean,
    finalStrokes: List<BoardStroke>,
    finalEpoch: Long?
) {
    // These joins run one after another, so every flag and stroke value read below is read after
    // all five jobs have completed.
    previousClose?.join()
    pendingJoin?.join()
    recovering?.join()
    pendingShare?.join()
    pendingSaveJob?.join()
    if (isDraft()) {
        // Once the draft has been shared, prepared for a switch or discarded, it belongs to that
        // flow and is left untouched here.
        if (didShareDraft || didPrepareDraftSwitch || didDiscardDraft) return
        // everHadStrokes makes a draft whose strokes were all cleared still get saved, so it is
        // saved rather than deleted.
        if (_strokes.value.isNotEmpty() || everHadStrokes) {
            val saved = saveDraftNow()
            if (!saved && draftScopeIsCurrent) {
                ToastController.showWarning(AppContextHolder.context?.let { StringResolver.resolve(it, "Draft could not be saved locally") } ?: "Draft could not be saved locally")
            }
            return
        }
        // With no draft id or owner there is nothing stored to delete, so the method returns
        // without a warning.
        val id = draftId ?: return
        val owner = draftOwnerId ?: return
        if (_deleteDraftWithRetry(owner, id)) {
            didDiscardDraft = true
            // The cache entry is removed only while this draft's scope is still current.
            if (draftScopeIsCurrent) BoardSessionMgr.removeDraftFromCache(id)
        } else {
            if (draftScopeIsCurrent) ToastController.showWarning(AppContextHolder.context?.let { StringResolver.resolve(it, "Operation failed, please retry") } ?: "Operation failed, please retry")
        }
        return
    }
    if (!joined || sessionUnavailable) {
        // No server leave here; an unavailable session only keeps its canvas locally.
        if (sessionUnavailable && leaveAuth != null) {
            _preserveCanvas(finalStrokes, leaveAuth.safeId, leaveAuth.env)
        }
        return
    }
    val auth = leaveAuth ?: return
    // A canvas that goes to a draft is kept locally unless preparedClose already holds exactly
    // these strokes.
    if (needsDraft && preparedClose != finalStrokes)
        _preserveCanvas(finalStrokes, auth.safeId, auth.env)
    // When the canvas went to a draft, the server receives an empty stroke list instead of the
    // final canvas.
    val result = leaveSession(sessionId, if (needsDraft) emptyList() else finalStrokes, cleanupOwner, finalEpoch)
    // A successful leave ends teardown here, and only an Error reaches the failure handling below.
    val error = when (result) {
        is ApiResult.Success -> return
        is ApiResult.Error -> result
    }
    Logger.warning("Board leave not acknowledged session=$sessionId code=${error.code}", "BoardSessionVM")
    when (boardLeaveFailureOutcome(error.code, finalStrokes.isNotEmpty())) {
        BoardLeaveFailure.RETIRE -> _retireEnded()
        BoardLeaveFailure.RETIRE_AND_PRESERVE -> {
            _retireEnded()
            _preserveCanvas(finalStrokes, auth.safeId, auth.env)
        }
        BoardLeaveFailure.PRESERVE_AND_WARN -> {
            _preserveCanvas(finalStrokes, auth.safeId, auth.env)
            // The warning appears only if the same auth session instance, compared by reference,
            // is still the active one.
            if (draftScopeIsCurrent && AuthMgr.session === auth) {
                ToastController.showWarning(AppContextHolder.context?.let { StringResolver.resolve(it, "Could not save the final canvas.") } ?: "Could not save the final canvas.")
            }
        }
        BoardLeaveFailure.NOTHING_TO_SAVE -> Unit
    }
}
