package app.quabedex.contacts

import app.quabedex.models.User
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shared mapping collector: kinds 0 and 1 forward the id of the received user,
 * any other kind forwards the group id of a group event and skips other events.
 */
class EventMappingCollector(
    private val downstream: FlowCollector<Any?>,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kinds 0 and 1 behave the same; a null user forwards null downstream.
            0 -> downstream.emit((value as User?)?.id)
            1 -> downstream.emit((value as User?)?.id)
            else -> {
                // For other kinds the value must be a WsEvent or the cast throws.
                val groupId = when (val event = value as WsEvent) {
                    is WsEvent.GroupUpdated -> event.group.id
                    is WsEvent.GroupRemoved -> event.groupId
                    is WsEvent.GroupDissolved -> event.groupId
                    else -> null
                }
                // Events without a group id are skipped rather than forwarded as null.
                if (groupId != null) {
                    downstream.emit(groupId)
                }
            }
        }
    }
}
