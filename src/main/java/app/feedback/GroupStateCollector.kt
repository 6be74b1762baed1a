/*
 * Keeps a pending entry in step with one group as the group list flow emits. The entry is cleared
 * once the group vanishes after being seen, or when the group is missing from a non-empty list.
 * While the entry still carries this generation, its target, name, quick reasons and location flag
 * are refreshed from the group.
 */
package app.feedback

import app.main.PendingState
import app.quabedex.models.Group
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

class GroupStateCollector(
    private val found: Ref.BooleanRef,
    private val host: PendingState,
    private val generation: Long,
    private val groupId: Int
) : kotlinx.coroutines.flow.FlowCollector<List<Group>> {
    override suspend fun emit(groups: List<Group>) {
            val group = groups.firstOrNull { it.id == groupId }
            if (group == null) {
                // An empty list before any sighting is treated as not loaded yet.
                if (found.element || groups.isNotEmpty()) host.clearIfMatches(generation, announce = true)
                return
            }
            found.element = true
            val entry = host.entry as MutableStateFlow<EntryState?>
            val current = entry.value
            if (current != null && current.generation == generation) {
                val updated = current.copy(
                    target = GroupTarget(group.id, group.mode),
                    name = group.name,
                    quickReasons = group.quickReasons,
                    includeLocation = group.includeLocation
                )
                if (updated != current) entry.value = updated
            }
    }
}
