/*
 * Forwards each emitted set of purged draft ids to the view model's _onDraftsPurged handler.
 */
package app.quabedex.board

import kotlinx.coroutines.flow.FlowCollector

private class BoardSessionVMDraftsPurgedCollector(val vm: BoardSessionVM) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) = vm._onDraftsPurged(value)
}
