/*
 * Runs a small state machine that resolves the address for a hold's fix: Idle when there is no
 * active hold, TrustLookup while no fix exists, Coords once a fix arrives, then Address when
 * submitAfterDelay succeeds. update is the only method that starts work, and setState is the only
 * place that cancels the running job and clears the target. submitAfterDelay reads current, downAt
 * and active to decide whether its result is still wanted.
 */
package app.feedback

import app.quabedex.pages2.PageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [update] compares the latest inputs to the live target and either
 * starts an address lookup (on a new or changed target) or moves to
 * [Idle] (when there is no down time or the hold is inactive).
 */
class HoldingController(
    val scope: CoroutineScope,
    val source: PageSource,
) {
    val state = MutableStateFlow<CurrentGrantLookup>(Idle)
    val stateFlow: StateFlow<CurrentGrantLookup> = state.asStateFlow()

    /**
     * Target of the running lookup, or null whenever no lookup is live.
     */
    var current: SessionFixKey? = null
    var job: Job? = null
    var downAt: Long? = null
    var active: Boolean = false

    /**
     * Called with the latest inputs.  Decides whether to start
     * the lookup, cancel it, or transition immediately.
     */
    fun update(downAt: Long?, active: Boolean, fix: PublishedQuickFix?) {
        this.downAt = downAt
        this.active = active
        if (downAt == null || !active) {
            setState(Idle)
            return
        }
        if (fix == null) {
            setState(TrustLookup)
            return
        }
        val target = SessionFixKey(sessionId = downAt, fixId = fix.fixId)
        // Example: calling update(1000, true, fix 7) twice keeps the first lookup running, while a
        // new fixId or downAt restarts it.
        if (target == current) return
        // setState must run before current and job are assigned, because it cancels the old job
        // and nulls current; in the reverse order it would wipe the new lookup.
        setState(Coords(fix.fix.lat, fix.fix.lng, fix.fix.accuracyM))
        current = target
        job = scope.launch {
            submitAfterDelay(this@HoldingController, target, fix.fix.lat, fix.fix.lng)
        }
    }

    fun setState(next: CurrentGrantLookup) {
        job?.cancel()
        job = null
        current = null
        state.value = next
    }
}
