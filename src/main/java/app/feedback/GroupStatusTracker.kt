/*
 * Makes group API calls and emits sharing commands for one fixed group id.
 */
package app.feedback

import app.quabedex.services.API

internal class GroupStatusTracker(
    private val groupId: Int,
) {
    suspend fun setPriority(groupIdStr: String, priorityStr: String): Any {
        // Non-numeric input becomes 0, then the value is clamped to 0..99. For example, "150"
        // gives 99 and "-5" gives 0.
        val p = (priorityStr.toIntOrNull() ?: 0).coerceIn(0, 99)
        return API.groupSetPriority(groupId, groupIdStr, p)
    }

    suspend fun track(flow: kotlinx.coroutines.flow.FlowCollector<kotlinx.coroutines.flow.SharingCommand>, count: Int) {
        // A positive subscriber count starts sharing. Zero or a negative count emits STOP, and the
        // replay reset follows only once the delay returns.
        if (count > 0) {
            flow.emit(kotlinx.coroutines.flow.SharingCommand.START)
        } else {
            kotlinx.coroutines.delay(0L)
            flow.emit(kotlinx.coroutines.flow.SharingCommand.STOP)
            kotlinx.coroutines.delay(Long.MAX_VALUE)
            flow.emit(kotlinx.coroutines.flow.SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
