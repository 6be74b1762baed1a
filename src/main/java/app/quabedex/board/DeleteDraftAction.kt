/*
 * Discards vm's draft, evicts it from BoardSessionMgr's cache, stops vm, then closes the screen.
 */
package app.quabedex.board

internal suspend fun deleteDraftAndClose(vm: BoardSessionVM, onClose: () -> Unit) {
    val draftIdToDelete = vm.draftId ?: return
    if (!vm.discardDraft()) return
    BoardSessionMgr.removeDraftFromCache(draftIdToDelete)
    vm.stop()
    onClose()
}
