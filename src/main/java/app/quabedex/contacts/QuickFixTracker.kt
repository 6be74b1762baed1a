/*
 * Publishes a session's quick location fix through a LocationState flow. Each update resets to
 * Idle when there is no id or it is inactive, to Loading when there is no fix, and otherwise shows
 * the coordinates at once and launches a job that may replace them with an address. The launched
 * job reads currentKey, trackedId and active to check it is still current.
 */
package app.quabedex.contacts

import app.quabedex.ui.AddressLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class QuickFixTracker(
    private val scope: CoroutineScope,
    val locator: AddressLookup,
) {
    /**
     * Writable source; events is its read-only view.
     */
    val state = MutableStateFlow<LocationState>(Idle)
    val events = state.asStateFlow()

    var currentKey: SessionFixKey? = null
    var job: Job? = null
    var trackedId: Long? = null
    var active = false

    fun update(id: Long?, isActive: Boolean, fix: PublishedQuickFix?) {
        trackedId = id
        active = isActive
        if (id == null || !isActive) {
            reset(Idle)
            return
        }
        if (fix == null) {
            reset(Loading)
            return
        }
        val key = SessionFixKey(sessionId = id, uid = fix.fixId)
        // Repeating the same session id and fixId keeps the running job and the current state as
        // they are.
        if (key == currentKey) return
        reset(Coords(fix.fix.lat, fix.fix.lng, fix.fix.accuracyM))
        // Set after reset, because reset clears the key.
        currentKey = key
        job = scope.launch {
            ScheduleQuickFixAction(this@QuickFixTracker, key, fix.fix.lat, fix.fix.lng).invoke()
        }
    }

    private fun reset(next: LocationState) {
        job?.cancel()
        job = null
        currentKey = null
        state.value = next
    }
}
