/*
 * Reconciles the current group selection with a security navigation request. Unless removeStale is
 * set, pending work on the selected and incoming requests is retired. The new generation is stored
 * after comparing it with the old one. A request that is still current can switch the selection to
 * its group, and with no request a generation change clears the selection.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableIntState
import app.quabedex.models.Group
import app.quabedex.services.GroupSecurityNavigation

/**
 * Applies a group security navigation request: retires pending requests, records the
 * generation and, once the request is current, selects the requested group.
 */
internal suspend fun GroupSecurityCoroutine(
    removeStale: Boolean,
    groupOps: GroupSelectionState,
    invalidGeneration: Int,
    readRequest: GroupSecurityNavigation.Request?,
    handleRequest: (GroupSecurityNavigation.Request) -> Unit,
    switchToPendingGroup: Boolean,
    groups: List<Group>,
    onGroupMissing: () -> Unit,
    selectAsyncFailure: suspend () -> Unit,
    generation: MutableIntState,
) {
    if (!removeStale) {
        groupOps.selectedRequest?.retirePending()
    }
    // The comparison must happen before the assignment below, or a change would never be seen.
    val generationChanged = invalidGeneration != generation.intValue
    generation.intValue = invalidGeneration
    if (readRequest != null) {
        if (!removeStale) {
            readRequest.retirePending()
        }
        // Requests that are no longer current are only passed to handleRequest, and the selection
        // is left untouched.
        if (!readRequest.current()) {
            handleRequest(readRequest)
            return
        }
        if (switchToPendingGroup) {
            handleRequest(readRequest)
            // current() is checked again because handleRequest runs in between.
            if (readRequest.current()) {
                val target = groups.firstOrNull { it.id == readRequest.groupId }
                // When no group has the request's id, the selection stays as it was.
                if (target == null) {
                    onGroupMissing()
                    return
                }
                val id = target.id
                groupOps.selectedGroup = target
                groupOps.selectedId = id
                groupOps.selectedRequest = readRequest
            }
        }
    } else if (generationChanged) {
        GroupSelectionState.selectGroup(groupOps, null)
        selectAsyncFailure()
    }
}
