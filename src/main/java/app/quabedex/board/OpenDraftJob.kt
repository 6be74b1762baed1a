/*
 * Opens the chosen draft after stopping the session, unless switching is refused.
 */
package app.quabedex.board

suspend fun openDraftAction(vm: BoardSessionVM, item: BoardDraftRecord) {
    if (!vm.prepareDraftSwitch()) return
    vm.stop()
    BoardSessionMgr.openDraft(item.id)
}
