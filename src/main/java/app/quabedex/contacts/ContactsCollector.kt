/*
 * Adapts a flow into a suspend function of a coroutine scope that collects every emission through
 * a QuickPageCollector wrapping the handler.
 */
package app.quabedex.contacts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ContactsCollector(
    private val flow: Flow<Any?>,
    private val handler: QuickPageViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(QuickPageCollector(handler))
    }
}
