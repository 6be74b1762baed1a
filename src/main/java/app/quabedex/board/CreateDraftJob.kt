/*
 * Stops the session, then creates a new draft, unless switching is refused.
 */
package app.quabedex.board

suspend fun createDraftAction(vm: BoardSessionVM) {
    if (!vm.prepareDraftSwitch()) return
    vm.stop()
    BoardSessionMgr.createDraft()
}
