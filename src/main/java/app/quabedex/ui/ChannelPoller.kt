package app.quabedex.ui

import app.quabedex.contacts.Holding
import app.quabedex.contacts.Offered
import app.quabedex.contacts.TickEvent
import app.exit.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Sends a [TickEvent] with the current clock value to [channel] every 50 ms
 * while [scope] is active and the channel state is [Offered] or [Holding].
 */
suspend fun channelPoller(scope: CoroutineScope, channel: CommentSink, intervalSource: DispatcherHolder) {
  while (scope.isActive) {
    // Polling stops as soon as the state leaves Offered or Holding, even while the scope is
    // active.
    val gated = channel.getState() is Offered || channel.getState() is Holding
    if (!gated) break
    channel.reduce(TickEvent(intervalSource.clock().toLong()))
    // Ticks are at least 50 ms apart, plus the time reduce takes.
    delay(50L)
  }
}
