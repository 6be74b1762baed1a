/*
 * A suspending call that collects the given flow into a PageStateSink built around the view model
 * passed in, suspending until that collection ends.
 */
package app.quabedex.contacts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class PageStateCollector(
    private val source: Flow<Any?>,
    private val pageRequest: ContactsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        source.collect(PageStateSink(pageRequest))
    }
}
