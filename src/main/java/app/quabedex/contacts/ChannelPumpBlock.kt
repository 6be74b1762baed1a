/*
 * Signals the channel once a minute, forever, so checks run even without changes.
 */
package app.quabedex.contacts

import callbacks.GroupOwner
import kotlinx.coroutines.channels.Channel

class ChannelPumpBlock(
    private val channel: Channel<Unit>,
    private val owner: GroupOwner,
) {
    suspend fun run() {
        while (true) {
            // trySend never suspends, so a full channel never blocks the timer.
            channel.trySend(Unit)
            kotlinx.coroutines.delay(60000L)
        }
    }
}
