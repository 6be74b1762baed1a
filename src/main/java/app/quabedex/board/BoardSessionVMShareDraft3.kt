/*
 * Sends the draft's current strokes to a share endpoint. On success it stops any pending draft
 * save, deletes the local draft, and passes the new session id to onShared. On error it may rotate
 * the draft id, then shows a notice. After every suspension it checks again that the view model is
 * not closed and the draft scope is still current, since either can change while it waits. If a
 * session was created but never committed, and the response was not replayed, compensate undoes
 * it. _isSharing is reset in every case.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController

internal suspend fun BoardSessionVM.shareDraft3(
    send: suspend (String, List<BoardStroke>, String?, Int?) -> ApiResult<BoardShareDraftResponse>,
    currDraftId: String,
    toUserId: String?,
    groupId: Int?,
    afterDelete: (suspend () -> Unit)?,
    onShared: (Long) -> Unit,
    compensate: suspend (BoardShareDraftResponse, BoardSessionVM) -> Unit
) {
    var response: BoardShareDraftResponse? = null
    // Set once the share has been handed to onShared; until then a created session gets compensated.
    var committed = false
    try {
        // The strokes are read once here, so strokes drawn while the request is in flight are not
        // sent.
        val result = send(currDraftId, _strokes.value, toUserId, groupId)
        var deleted = false
        when (result) {
            is ApiResult.Success -> {
                response = result.data
                if (!this.isClosed && this.draftScopeIsCurrent) {
                    // cancelAndJoin waits for the save job to end, so the deletion below does not
                    // overlap a running save.
                    this.draftSaveJob?.cancelAndJoin()
                    this.draftSaveJob = null
                    if (!this.isClosed && this.draftScopeIsCurrent) {
                        val draftOwnerId = this.draftOwnerId
                        if (draftOwnerId != null) {
                            // With no owner id, deleted stays false, so the warning toast below
                            // still appears.
                            deleted = _deleteDraftWithRetry(draftOwnerId, currDraftId)
                        }
                        // afterDelete runs whether the deletion succeeded or not.
                        afterDelete?.invoke()
                        if (!this.isClosed && this.draftScopeIsCurrent) {
                            if (!deleted) {
                                Logger.warning("Board shared but local draft deletion failed", "BoardSessionVM")
                                val context = AppContextHolder.context
                                val message = if (context != null) StringResolver.resolve(context, "Operation failed, please retry") else "Operation failed, please retry"
                                ToastController.showWarning(message)
                            }
                            // committed is set only after onShared returns, so if onShared throws,
                            // the finally block still compensates.
                            onShared(result.data.session_id)
                            committed = true
                            this.didShareDraft = true
                        }
                    }
                }
            }
            is ApiResult.Error -> {
                if (!this.isClosed && this.draftScopeIsCurrent) {
                    if (result.code == "draft_consumed" || result.code == "draft_content_changed") {
                        // Only these two error codes rotate the draft id; any other error just
                        // shows the notice.
                        _rotateDraftId(currDraftId)
                    }
                    if (!this.isClosed && this.draftScopeIsCurrent) {
                        showNotice(boardUiError(result).message)
                    }
                }
            }
        }
    } finally {
        try {
            val pending = response
            // Example: a success that arrives after the view model closes leaves committed false,
            // so a non-replayed response is compensated.
            if (!committed && pending != null && !pending.replayed) {
                // NonCancellable lets compensation finish even when the surrounding coroutine is
                // already cancelled.
                withContext(NonCancellable) {
                    compensate(pending, this@shareDraft3)
                }
            }
        } finally {
            // The nested finally clears the flag even if compensate throws.
            _isSharing.value = false
        }
    }
}
