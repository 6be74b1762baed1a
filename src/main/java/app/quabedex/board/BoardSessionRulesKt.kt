/*
 * Small decision rules for closing, reopening and error handling of board sessions. Each takes
 * plain flags or callbacks, so it reads no state itself. The two suspend helpers run their
 * callbacks strictly in order and return false when an early step stops them.
 */
package app.quabedex.board

import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier

/** Picks what Close acts on: the active session first, then the draft. */
internal fun boardCloseTarget(
    hasActiveSession: Boolean,
    hasDraft: Boolean
): BoardCloseTarget =
    when {
        hasActiveSession -> BoardCloseTarget.SESSION
        hasDraft -> BoardCloseTarget.DRAFT
        else -> BoardCloseTarget.NONE
    }

/**
 * The first argument is true only with an active session, and the second is true when there is a
 * session or a draft.
 */
internal fun boardRetireEffects(
    hasActiveSession: Boolean,
    hasDraft: Boolean
): BoardRetireEffects =
    BoardRetireEffects(
        hasActiveSession,
        hasActiveSession || hasDraft
    )

/**
 * Routes a board event: a legacy event without internal failure is applied only
 * while joined and dropped otherwise; everything else stays live.
 */
internal fun boardLegacyRoute(
    hasLegacyId: Boolean,
    hasInternalFailure: Boolean,
    state: BoardSessionState
): BoardLegacyRoute =
    when {
        !hasLegacyId -> BoardLegacyRoute.LIVE
        // This is checked before state, so an event with an internal failure stays live even while
        // Joined.
        hasInternalFailure -> BoardLegacyRoute.LIVE
        state == BoardSessionState.Joined -> BoardLegacyRoute.APPLY
        else -> BoardLegacyRoute.DROP
    }

/**
 * Runs prepare, then afterPrepare, then close if it is still needed.
 * Without prepare, closes at once.
 */
internal suspend fun closeBoardAfterPrepare(
    prepare: (suspend () -> Boolean)?,
    afterPrepare: suspend () -> Unit,
    needsClose: () -> Boolean,
    close: () -> Unit
): Boolean {
    // With no prepare step, afterPrepare and needsClose are never called.
    if (prepare == null) {
        close()
        return true
    }
    // A failed prepare stops everything and returns false, with nothing closed.
    if (!prepare()) return false
    afterPrepare()
    // needsClose is read after afterPrepare, so close runs only if it is still needed then. True
    // is returned either way.
    if (!needsClose()) return true
    close()
    return true
}

/** No state change while visible; otherwise back to Connecting. */
internal fun boardReopenState(visible: Boolean): BoardSessionState? =
    if (visible) null else BoardSessionState.Connecting

/** Apply terminal copy only to the attempt that is still connecting. */
internal fun boardConnectingTerminal(
    state: BoardSessionState,
    code: String?,
    text: String,
    cls: (String) -> ErrorClass = ErrorClassifier::cls
): BoardSessionState? {
    // A null code, or any state other than Connecting, gives null and leaves the state unchanged.
    if (code != null && state == BoardSessionState.Connecting && cls(code) == ErrorClass.TERMINAL) {
        return BoardSessionState.Error(code, text)
    }
    return null
}

/** Maps a key-issue code to the action offered; retry only while the pipeline is alive. */
internal fun boardKeyIssueAction(
    code: String,
    pipelineAlive: Boolean,
    cls: (String) -> ErrorClass = ErrorClassifier::cls
): BoardKeyIssueAction =
    when {
        // This is matched before classification, so this code never reaches cls.
        code == "board_local_save_failed" ->
            if (pipelineAlive) BoardKeyIssueAction.RETRY else BoardKeyIssueAction.NONE

        code == "board_upgrade_required" -> BoardKeyIssueAction.UPDATE
        pipelineAlive && cls(code) == ErrorClass.RETRYABLE -> BoardKeyIssueAction.RETRY
        else -> BoardKeyIssueAction.NONE
    }

/**
 * Opens only if the close was confirmed and the incoming session is still
 * the one that was asked for.
 */
internal suspend fun acceptAfterBoardClose(
    incomingSessionId: Long,
    confirmClose: suspend () -> Boolean,
    currentIncomingId: () -> Long?,
    open: suspend () -> Unit
): Boolean {
    if (!confirmClose()) return false
    // A null or different current id returns false even after the close was confirmed, and open is
    // not called.
    if (currentIncomingId() != incomingSessionId) return false
    open()
    return true
}
