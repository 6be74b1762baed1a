/*
 * Keeps an alert sheet in step with a stream of group lists. Each emission looks up groupId and
 * dismisses the sheet when the group is absent. When the group is present, its fields are copied
 * into the sheet's target if the session id still matches. The shared seenGroup ref records
 * whether the group ever appeared.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.AlertSheetState
import app.quabedex.models.Group
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Ref

/**
 * Collector that updates the sheet state when the group list changes.
 */
class GroupStateCollector(
    private val seenGroup: Ref.BooleanRef,
    private val stateOwner: AlertSheetState,
    private val stateId: Long,
    private val groupId: Int
) : FlowCollector<List<Group>> {
    override suspend fun emit(value: List<Group>) {
        val group = value.find { it.id == groupId }
        // If seenGroup is false, [] does nothing, but a non-empty list without the group dismisses
        // the sheet.
        if (group == null) {
            // An empty list before the group was ever seen does not close the sheet.
            if (seenGroup.element || value.isNotEmpty()) {
                AlertSheetState.dismiss(stateOwner, stateId, dismissed = true)
            }
            return
        }

        seenGroup.element = true
        // Assumes the owner's state is a MutableStateFlow of AlertModeTarget; any other type
        // throws here.
        val sm = stateOwner.state as MutableStateFlow<AlertModeTarget?>
        val current = sm.value
        // A value that belongs to another session is left untouched.
        if (current != null && current.sessionId == stateId) {
            val updated = current.copy(
                target = GroupRef(group.id, group.mode),
                name = group.name,
                quickReasons = group.quickReasons,
                includeLocation = group.includeLocation
            )
            if (updated != current) {
                sm.value = updated
            }
        }
    }
}
