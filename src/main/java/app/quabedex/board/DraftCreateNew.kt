/*
 * Coroutine body that creates a draft only after prepareDraftSwitch succeeds, and stops the
 * current session before creating it.
 */
package app.quabedex.board

private class DraftCreateNew(
    private val vm: BoardSessionVM,
) : suspend kotlinx.coroutines.CoroutineScope.() -> Unit {
    override suspend fun kotlinx.coroutines.CoroutineScope.invoke() {
        if (!vm.prepareDraftSwitch()) return
        vm.stop()
        BoardSessionMgr.createDraft()
    }
}
