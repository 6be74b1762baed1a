/*
 * Helpers for the board session screen. The lazily built scope runs on the main dispatcher's
 * immediate variant under a supervisor job. The other functions are pure decisions: how to handle
 * a failed leave, which key a board view model is stored under, and whether an initial draft
 * should be restored.
 */
package app.quabedex.board

import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val boardLeaveScope: CoroutineScope by lazy {
    CoroutineScope(context = Dispatchers.Main.immediate + SupervisorJob())
}

/**
 * For example, "session_ended" with strokes gives RETIRE_AND_PRESERVE, while any other code
 * without strokes gives NOTHING_TO_SAVE.
 */
fun boardLeaveFailureOutcome(code: String, hasStrokes: Boolean) : BoardLeaveFailure {
    val ended = code.equals("session_not_found") || code.equals("session_ended")
    return when {
        !ended -> {
            if (hasStrokes) {
                BoardLeaveFailure.PRESERVE_AND_WARN
            } else {
                BoardLeaveFailure.NOTHING_TO_SAVE
            }
        }

        hasStrokes -> BoardLeaveFailure.RETIRE_AND_PRESERVE
        else -> BoardLeaveFailure.RETIRE
    }
}

fun boardViewModelKey(session: AuthSession?, sessionId: Long?, draftId: String?): String {
    val generation = session?.generation
    val env = session?.env
    val target = if (draftId != null) "draft_$draftId" else "session_$sessionId"
    // For example, generation 3, env prod, no draft and session 7 give "board_3_prod_session_7"; a
    // null session puts "null" in both fields.
    return "board_${generation}_${env}_$target"
}

fun shouldRestoreInitialDraft(hasDraftData: Boolean, alreadyRestored: Boolean): Boolean {
    return hasDraftData && !alreadyRestored
}
