/*
 * Shares the current draft's strokes through the supplied send call. On success it stops any
 * pending draft save, marks the draft shared, deletes the local draft when an owner is known, runs
 * afterDelete and reports the new session id. On an error it may rotate the draft id and then
 * shows a notice. Closed and draft-scope checks are repeated after each suspension so that no work
 * lands on a stale scope.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import kotlinx.coroutines.cancelAndJoin

internal suspend fun BoardSessionVM.shareDraft(
    send: suspend (String, List<BoardStroke>, String, Int?) -> ApiResult<BoardShareDraftResponse>,
    currDraftId: String,
    toUserId: String,
    groupId: Int?,
    afterDelete: (suspend () -> Unit)?,
    onShared: (Long) -> Unit
) {
    try {
        when (val result = send(
            /* draftId = */
            currDraftId,
            /* strokes = */
            _strokes.value,
            /* toUserId = */
            toUserId,
            /* groupId = */
            groupId
        )) {
            is ApiResult.Success -> {
                if (!isClosed && draftScopeIsCurrent) {
                    // Waits until the pending save has fully stopped before the draft is deleted
                    // below.
                    draftSaveJob?.cancelAndJoin()
                    draftSaveJob = null

                    // Re-checked after each suspension: the scope may have been closed meanwhile.
                    if (!isClosed && draftScopeIsCurrent) {
                        didShareDraft = true
                        val ownerId = draftOwnerId
                        // With no owner id the deletion is skipped and counted as failed, which
                        // leads to the warning below.
                        val shareCommitComplete = if (ownerId == null) {
                            false
                        } else {
                            _deleteDraftWithRetry(ownerId, currDraftId)
                        }
                        // Runs whether or not the deletion succeeded.
                        afterDelete?.invoke()
                        if (!isClosed && draftScopeIsCurrent) {
                            if (!shareCommitComplete) {
                                Logger.warning("Board shared but local draft deletion failed", "BoardSessionVM")
                                showWarningMessage(t = "Operation failed, please retry")
                            }
                            // Still called after a failed deletion, so navigation goes ahead with
                            // only a warning.
                            onShared(result.data.session_id)
                        }
                    }
                }
            }

            is ApiResult.Error -> {
                if (!isClosed && draftScopeIsCurrent) {
                    // Only these two codes rotate the draft id; other errors just show the notice.
                    if (result.code == "draft_consumed" || result.code == "draft_content_changed") {
                        _rotateDraftId(currDraftId)
                    }
                    if (!isClosed && draftScopeIsCurrent) {
                        showNotice(boardUiError(result).c)
                    }
                }
            }
        }
    } finally {
        // In a finally block so the sharing flag clears even on cancellation or a thrown error.
        _isSharing.value = false
    }
}
