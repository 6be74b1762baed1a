package app.quabedex.contacts

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

private class ValueFilterCollector(
    private val kind: Int,
    private val sink: SendChannel<Any>,
    private val target: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            // Kind 0 signals through trySend, which never suspends. A signal is dropped when the
            // channel cannot take it.
            0 -> if ((value as Number).toInt() == target) sink.trySend(Unit)
            // Forwards the value tagged with its source index, then lets other producers run.
            else -> {
                sink.send(IndexedValue(target, value))
                yield()
            }
        }
    }
}
