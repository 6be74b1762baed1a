/*
 * Collects the group repository's change stream into a ValueFilterCollector built with the group
 * id and channel. It suspends for as long as that stream runs.
 */
package app.quabedex.contacts

import callbacks.GroupOwner
import kotlinx.coroutines.channels.Channel

class RetentionCollectBlock(
    private val owner: GroupOwner,
    private val id: Int,
    private val channel: Channel<Unit>,
) {
    suspend fun run() {
        val state = (owner.repository as GroupRepository).changes
        val collector = ValueFilterCollector(id, channel)
        state.collect(collector)
    }
}
