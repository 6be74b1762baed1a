/*
 * Forwards each emitted set of strings straight to the VM's _onDraftsPurged.
 */
package app.quabedex.board

import kotlinx.coroutines.flow.FlowCollector

private class DraftsPurgedCollector(
    private val vm: BoardSessionVM,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) = vm._onDraftsPurged(value)
}
