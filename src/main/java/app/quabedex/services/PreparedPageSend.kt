package app.quabedex.services

/**
 * Holds a prepared send call; [submit] runs it.
 */
class PreparedPageSend<T>(
    private val post: suspend () -> ApiResult<T>,
) {
    /**
     * Each call runs post again. Nothing is cached between submits.
     */
    suspend fun submit(): ApiResult<T> = post()
}
