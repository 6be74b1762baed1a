/*
 * Decides what happens when a user leaves a board session. Canvases are checked against fixed
 * upload ceilings, and leave failure codes map to a BoardLeaveFailure outcome. deliverBoardLeave
 * runs the leave result through one or two canceled-final upserts. Callers supply the upsert,
 * retire and warn steps as lambdas, so the flow keeps no state of its own.
 */
package app.quabedex.board

/** Ceilings for the final canvas upload: a re-upload must fit both the
 *  stroke-count cap and the total-bytes cap. */
const val BOARD_MAX_FINAL_STROKES: Int = 2000
/**
 * 8 * 1024 * 1024 is 8,388,608 bytes, and the check is inclusive, so a canvas of exactly that size
 * still fits.
 */
const val BOARD_MAX_FINAL_BYTES: Int = 8 * 1024 * 1024

/** Whether a finished canvas fits the upload ceilings (strokes \u2264
 *  [BOARD_MAX_FINAL_STROKES] and bytes \u2264 [BOARD_MAX_FINAL_BYTES]). */
fun boardFinalCanvasFits(strokeCount: Int, canvasBytes: Int): Boolean =
    strokeCount <= BOARD_MAX_FINAL_STROKES && canvasBytes <= BOARD_MAX_FINAL_BYTES

/**
 * Maps a client-leave failure code to its outcome. `session_not_found` and
 * `session_ended` mean the session is gone, so the local copy is retired
 * (and the canvas preserved when recoverable); any other code preserves a
 * recoverable canvas with a warning, or leaves nothing to save.
 */
fun boardLeaveFailureOutcome(code: String, canvasRecoverable: Boolean): BoardLeaveFailure =
    when {
        // Codes match exactly, so ("session_ended", false) gives RETIRE, while any other code,
        // even an empty one, with a recoverable canvas gives PRESERVE_AND_WARN.
        code == "session_not_found" || code == "session_ended" ->
            if (canvasRecoverable) BoardLeaveFailure.RETIRE_AND_PRESERVE else BoardLeaveFailure.RETIRE
        canvasRecoverable -> BoardLeaveFailure.PRESERVE_AND_WARN
        else -> BoardLeaveFailure.NOTHING_TO_SAVE
    }

/**
 * Leave-delivery orchestration. A successful leave upserts the canceled final
 * with the leave data and retires the local copy once that succeeds. A failed
 * leave, or a failed upsert of non-null data, upserts the canceled final
 * without data: success retires the local copy, failure is passed to [warn].
 * Either way the leave or upsert error is returned.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> deliverBoardLeave(
    leaveResult: app.quabedex.services.ApiResult<T>,
    upsertCanceledFinal: suspend (T?) -> app.quabedex.services.ApiResult<*>,
    markRetired: () -> Unit,
    warn: (app.quabedex.services.ApiResult.Error) -> Unit,
): app.quabedex.services.ApiResult<*> {
    // decided holds the error to report at the end. markRetired runs at most once, because every
    // path that calls it returns right after.
    val decided: app.quabedex.services.ApiResult<*> = when (val l = leaveResult) {
        is app.quabedex.services.ApiResult.Error -> l
        is app.quabedex.services.ApiResult.Success -> {
            val upsert = upsertCanceledFinal(l.data)
            if (upsert is app.quabedex.services.ApiResult.Success) {
                markRetired()
                return upsert as app.quabedex.services.ApiResult<Any>
            }
            // When data is null, the failed upsert is returned without calling warn or
            // markRetired.
            if (l.data == null) {
                // The upsert already ran without data; a second one would repeat it.
                return upsert as app.quabedex.services.ApiResult<Any>
            }
            upsert as app.quabedex.services.ApiResult.Error
        }
    }
    // This is reached only for a failed leave or a failed upsert of non-null data, so the upsert
    // lambda runs at most twice.
    val canonicalUnavailable = upsertCanceledFinal(null)
    val warning = when (canonicalUnavailable) {
        is app.quabedex.services.ApiResult.Success -> {
            markRetired()
            return decided as app.quabedex.services.ApiResult<Any>
        }
        is app.quabedex.services.ApiResult.Error -> canonicalUnavailable
    }
    warn(warning)
    return decided as app.quabedex.services.ApiResult<Any>
}
