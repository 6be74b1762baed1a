package app.quabedex.board

import app.quabedex.services.ApiResult

const val BOARD_MAX_FINAL_STROKES: Int = 2000

/**
 * 8 * 1024 * 1024 = 8,388,608 bytes.
 */
const val BOARD_MAX_FINAL_BYTES: Int = 8 * 1024 * 1024

/**
 * Sends the leave with the data of [result]. If that send fails with non-null data, or [result] is
 * itself an error, the leave is sent again without data and the first error is returned.
 * [onLeft] runs after any successful send; [onError] gets the error of the data-less send.
 */
suspend fun <T> deliverBoardLeave(
    result: ApiResult<T>,
    postLeave: suspend (T?) -> ApiResult<*>,
    onLeft: () -> Unit,
    onError: (ApiResult.Error) -> Unit,
): ApiResult<*> {
    val firstError: ApiResult.Error = when (result) {
        is ApiResult.Error -> result
        is ApiResult.Success -> {
            val data = result.data
            val sent = postLeave(data)
            if (sent is ApiResult.Success) {
                onLeft()
                return sent
            }
            // A failed send that carried no data is returned as is, with no data-less retry and no
            // onError call.
            if (result.data == null) {
                return sent
            }
            // ApiResult has only Success and Error here, so a send that was not a Success is an
            // Error.
            sent as ApiResult.Error
        }
    }
    // Both failure paths reach this point with firstError set.
    val retry = postLeave(null)
    when (retry) {
        is ApiResult.Success -> onLeft()
        is ApiResult.Error -> onError(retry)
    }
    // The first error is returned even when the retry succeeded and onLeft ran.
    return firstError
}

/**
 * Both limits are inclusive, so 2000 strokes fit and 2001 do not.
 */
fun boardFinalCanvasFits(strokeCount: Int, byteLength: Int): Boolean =
    strokeCount <= BOARD_MAX_FINAL_STROKES && byteLength <= BOARD_MAX_FINAL_BYTES
