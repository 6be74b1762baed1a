/*
 * Coroutine body that opens a chosen draft. It returns early unless prepareDraftSwitch succeeds,
 * then stops the session and opens the draft by id.
 */
package app.quabedex.board

private class DraftSwitchOpen(
    private val vm: BoardSessionVM,
    private val item: BoardDraftRecord,
) : suspend kotlinx.coroutines.CoroutineScope.() -> Unit {
    override suspend fun kotlinx.coroutines.CoroutineScope.invoke() {
        if (!vm.prepareDraftSwitch()) return
        vm.stop()
        BoardSessionMgr.openDraft(item.id)
    }
}
