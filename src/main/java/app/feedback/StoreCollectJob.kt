/*
 * Sends every source value into the store through StoreEventCollector and suspends until the flow
 * completes.
 */
package app.feedback

internal class StoreCollectJob(
    private val source: kotlinx.coroutines.flow.Flow<Any?>,
    private val store: ContactsViewModel,
) {
    suspend fun run() = source.collect(StoreEventCollector(store))
}
