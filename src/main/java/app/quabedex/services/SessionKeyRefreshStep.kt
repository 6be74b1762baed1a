package app.quabedex.services

/**
 * Tells the refresh loop to stop with a result or to retry after delayMs.
 */
internal sealed interface SessionKeyRefreshStep<out T> {
    data class Done<T>(val result: ApiResult<T>) : SessionKeyRefreshStep<T>
    data class Again(val delayMs: Long) : SessionKeyRefreshStep<Nothing>
}
