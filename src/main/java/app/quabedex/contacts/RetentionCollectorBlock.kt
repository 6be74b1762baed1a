/*
 * Collects the flow, handing each value to the view model through a WsEventCollector.
 */
package app.quabedex.contacts

import kotlinx.coroutines.flow.Flow

class RetentionCollectorBlock(
    private val flow: Flow<Any?>,
    private val collector: ContactsViewModel,
) {
    suspend fun run() {
        val cb = WsEventCollector(collector)
        flow.collect(cb)
    }
}
