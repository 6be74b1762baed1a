package app.quabedex.services

/**
 * Holds a prepared send call; [submit] runs it.
 */
internal class PreparedPageSend<T>(
    private val post: suspend () -> T,
) {
    /**
     * Each call runs post again. Nothing is cached between submits.
     */
    suspend fun submit(): T = post()
}
