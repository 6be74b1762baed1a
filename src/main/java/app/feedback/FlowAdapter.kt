/*
 * Wraps one of two sources as a Flow. The constructor picks mode 0 for an upstream flow and mode 1
 * for a collector block, and collect casts source back by mode. Upstream values pass through an
 * IdMappingCollector, while a block runs inside the flow builder.
 */
package app.feedback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * A flow over either an upstream flow, re-emitted through an [IdMappingCollector],
 * or a collector block run against a safe collector.
 */
internal class FlowAdapter : Flow<Any?> {
    private val mode: Int
    private val source: Any

    constructor(upstream: Flow<Any?>) {
        mode = 0
        source = upstream
    }

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        mode = 1
        source = block
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> (source as Flow<Any?>).collect(IdMappingCollector(collector))
            else -> flow(source as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
        }
    }
}
