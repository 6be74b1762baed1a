/*
 * Applies a group security navigation request to shared group-selection state. It records the
 * requested group id, then either opens the request's group detail or clears the selection when
 * the group changed and there is no request.
 */
package app.quabedex.pages2

import app.quabedex.models.Group
import app.quabedex.services.GroupSecurityNavigation

private class GroupSecurityNavigationCoroutine(
    private val keepPending: Boolean,
    private val holder: GroupSelectionState,
    private val requestedGroupId: Int,
    private val request: GroupSecurityNavigation.Request?,
    private val onStale: (GroupSecurityNavigation.Request) -> Unit,
    private val selectGroup: Boolean,
    private val groups: List<Group>,
    private val onMissing: () -> Unit,
    private val suspendAction: suspend () -> Unit,
    private val groupIdState: androidx.compose.runtime.MutableIntState,
) {
  suspend operator fun invoke() {
    if (!keepPending) {
      holder.detailState.value?.retirePending()
    }
    // Read before the write on the next line; compared after it, a change would never be seen.
    val groupChanged = requestedGroupId != groupIdState.intValue
    groupIdState.intValue = requestedGroupId
    val currentRequest = request
    if (currentRequest != null) {
      if (!keepPending) {
        currentRequest.retirePending()
      }
      if (!currentRequest.current()) {
        onStale(currentRequest)
        return
      }
      if (selectGroup) {
        onStale(currentRequest)
        // Checked again because onStale runs in between and the request may no longer be current
        // afterwards.
        if (!currentRequest.current()) return
        val group = groups.firstOrNull { it.id == currentRequest.groupId }
        if (group == null) {
          onMissing()
          return
        }
        val id = currentRequest.id
        // The pending group id is dropped, so the group, request id and detail set next all come
        // from this request.
        holder.pendingGroupId = null
        holder.selectedGroup.value = group
        holder.pageState.value = id
        holder.detailState.value = currentRequest
        return
      }
    } else if (groupChanged) {
      GroupSelectionState.selectGroup(holder, null)
      suspendAction()
    }
  }
}
