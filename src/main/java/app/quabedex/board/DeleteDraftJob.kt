package app.quabedex.board

// Discards the current draft and closes the session only if the discard succeeded.
suspend fun deleteDraftActionFn(
    vm: BoardSessionVM,
    onClose: () -> Unit
) {
    // Without a draft id there is nothing to discard or uncache.
    val deletingId = vm.draftId ?: return
    if (!vm.discardDraft()) return
    BoardSessionMgr.removeDraftFromCache(deletingId)
    vm.stop()
    onClose()
}
