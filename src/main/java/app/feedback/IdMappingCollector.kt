/*
 * Turns each value passed in into an integer id and forwards it to the downstream collector. The
 * mode is fixed when the object is built and decides what type each value is cast to.
 */
package app.feedback

import app.quabedex.models.User
import app.quabedex.services.WsEvent

internal class IdMappingCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Any?>,
    private val mode: Int,
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            // Modes 0 and 1 behave the same and read a User. A null user emits null instead of
            // being dropped.
            0 -> downstream.emit((value as User?)?.id)
            1 -> downstream.emit((value as User?)?.id)
            else -> {
                val idOrNull: Int? = when (val ev = value as WsEvent?) {
                    is WsEvent.GroupUpdated -> ev.group.id
                    is WsEvent.GroupRemoved -> ev.groupId
                    is WsEvent.GroupDissolved -> ev.groupId
                    else -> null
                }
                // Events other than the three group events produce null and emit nothing, so
                // downstream only ever sees group ids.
                if (idOrNull != null) downstream.emit(idOrNull)
            }
        }
    }
}
