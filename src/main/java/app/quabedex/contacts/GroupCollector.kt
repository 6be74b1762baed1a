/*
 * Keeps a holder's pending alert state in step with one group as group lists arrive, and clears
 * the pending request once that group is gone.
 */
package app.quabedex.contacts

import app.layout.GroupStateHolder
import app.quabedex.models.Group
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class GroupCollector(
    private val changed: Ref.BooleanRef,
    private val owner: GroupStateHolder,
    private val requestId: Long,
    private val groupId: Int,
) : FlowCollector<List<Group>> {
    override suspend fun emit(value: List<Group>) {
        val group = value.firstOrNull { it.id == groupId }
        if (group == null) {
            // An empty list before the group was ever seen counts as not loaded yet, not as a
            // deletion.
            if (!changed.element && value.isEmpty()) return
            owner.clearPending(requestId, notifyDismiss = true)
            return
        }

        // Remembers that the group was found, so a later list without it clears the request.
        changed.element = true
        val state = owner.state
        val current = state.value
        // State belonging to another request is left untouched.
        if (current == null || current.sessionId != requestId) return
        val updated =
            current.copy(
                target = GroupAlertTarget(group.id, group.mode),
                name = group.name,
                quickReasons = group.quickReasons,
                includeLocation = group.includeLocation,
            )
        if (updated != current) state.value = updated
    }
}
