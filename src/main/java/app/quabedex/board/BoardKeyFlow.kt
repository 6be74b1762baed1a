/*
 * Drives one board key epoch through joining, refreshing, pending rotations, retries and expiry,
 * and reports each change through the `changed`, `refreshed` and `expired` callbacks. `joined`
 * must run first: it adopts the snapshot's epoch and sets `active`, without which `refresh` does
 * nothing. Reads go through `refresh`, which feeds results into `_ready` or `fail`, while
 * `control` and `observe` apply rotation notices. Deadlines come from `held` and the epoch's
 * waiting deadline, and one timer job expires the epoch when the earliest one passes. `stop`
 * permanently silences every path.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import app.error.RetryAfterParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BoardKeyFlow(
    private val scope: CoroutineScope,
    private val current: () -> Boolean,
    private val now: () -> Long,
    private val read: suspend (BoardKeyEpoch, Long, () -> Boolean, (BoardKeyMetadata, BoardKeyControl) -> Unit, () -> Boolean) -> ApiResult<*>,
    private val changed: (ApiResult.Error?) -> Unit,
    private val refreshed: () -> Unit,
    private val expired: () -> Unit,
    private val retryChanged: (Boolean) -> Unit = {},
    initialState: BoardKeyEpoch = BoardKeyEpoch(),
) {
    var state: BoardKeyEpoch = initialState
        private set

    private var active = false
    private var stopped = false
    // Last deadline the timer was armed with; it only stays or drops until `_ready` clears it.
    private var held: Long? = null
    // Time before which `canRetry` refuses; 0 means no backoff.
    private var retryAt = 0L
    private var timer: Job? = null
    private var retry: Job? = null
    private var work: Job? = null

    // Earliest of the held deadline and the epoch's own waiting deadline.
    val deadline: Long?
        get() = listOfNotNull(held, state.waitingDeadline).minOrNull()

    // Re-arming replaces any earlier timer, so at most one expiry check is pending.
    private fun _armTimer() {
        val value = deadline ?: return
        held = value
        timer?.cancel()
        timer = scope.launch {
            val wait = value - now()
            delay(if (wait < 0) 0 else wait)
            // Only expire if the deadline has not moved since the timer was armed.
            if (current() && !stopped && deadline == value) _expire()
        }
    }

    fun joined(keys: BoardJoinedKeys) {
        // The snapshot's epoch takes over the current state, which is folded into it first.
        keys.snapshot.activity.absorb(state)
        state = keys.snapshot.activity
        _armTimer()
        if (!live()) return
        active = true
        val head = keys.snapshot.ring?.head ?: keys.metadata.base
        // Only a ring head above the floor is observed, so the floor never moves backwards.
        if (head > state.snapshot().floor) state.observe(head, false)
        state.committed(keys.metadata.base)
        if (!keys.metadata.pending) state.accept(keys.metadata.epoch)
        // A nonzero send value means the key is usable now, so no read is needed.
        if (state.snapshot().send != 0L) {
            _ready()
            return
        }
        refresh()
    }

    fun stop() {
        stopped = true
        timer?.cancel()
        work?.cancel()
        retry?.cancel()
        timer = null
        work = null
    }

    // Besides answering, this has side effects: it reports a terminal error, expires an overdue
    // deadline, or arms a missing timer.
    fun live(): Boolean {
        if (stopped || !current()) return false
        if (state.snapshot().terminal) {
            changed(terminalError())
            return false
        }
        if (deadline?.let { now() >= it } == true) {
            _expire()
            return false
        }
        if (deadline != null && timer == null) _armTimer()
        return true
    }

    // Holds while no deadline exists or it has not yet passed.
    private fun _ownerCurrent(): Boolean = !stopped && current() && deadline?.let { now() < it } != false

    fun refresh(): Job? {
        if (!active || !canRetry()) return null
        work?.takeIf { it.isActive }?.let { return it }
        // Started lazily so `work` is assigned before the body can run; otherwise its `finally`
        // could clear `work` before the assignment.
        return scope.launch(start = CoroutineStart.LAZY) {
            try {
                when (val outcome = read(state, deadline ?: Long.MAX_VALUE, ::_ownerCurrent, ::observe) { deadline != null }) {
                    is ApiResult.Success -> if (live()) _ready()
                    is ApiResult.Error -> if (_ownerCurrent()) fail(outcome)
                }
            } finally {
                work = null
            }
        }.also { work = it; it.start() }
    }

    fun control(control: BoardKeyControl, issued: Long = now()) {
        if (!live()) return
        state.observe(control.epoch, control.pending)
        // An existing deadline is kept, so repeated pending notices don't extend it; a notice
        // issued at 1000 waits until 66000.
        if (control.pending && deadline == null) {
            // A pending rotation has 65 seconds to settle.
            state.startWait(issued + 65000L)
        }
        _armTimer()
        // Checked again because an `issued` time long past gives a deadline that is already over,
        // which expires here.
        if (!live()) return
        changed(ApiResult.Error("board_key_pending", "board_key_pending"))
    }

    fun fail(error: ApiResult.Error) {
        if (stopped || !current()) return
        if (state.snapshot().terminal) {
            changed(terminalError())
            return
        }
        if (ErrorClassifier.kindOf(error.code) == ErrorClass.TERMINAL) {
            state.reject(
                error.code,
                error.payload?.get(KEY_EXCLUDED_REASON) as? String,
            )
            timer?.cancel()
            timer = null
        }
        // No policy rule sets `retryAt` to 0 and signals that retrying is allowed at once; a 2000
        // ms rule at now 10000 blocks until 12000.
        val wait = RetryAfterParser.parse(error.code)?.waitMs
        retry?.cancel()
        retry = null
        retryAt = if (wait == null) 0 else now() + wait
        retryChanged(wait == null)
        if (wait != null) {
            retry = scope.launch {
                delay(wait)
                if (live()) {
                    retryChanged(true)
                    if (deadline != null) refresh()
                }
            }
        }
        changed(error)
    }

    private fun _ready() {
        if (!live() || state.snapshot().send == 0L) return
        timer?.cancel()
        timer = null
        held = null
        state.finishWait()
        // A pending backoff survives a success until its time has passed.
        if (now() >= retryAt) {
            retry?.cancel()
            retry = null
            retryChanged(true)
        }
        changed(null)
        refreshed()
    }

    private fun _expire() {
        if (state.snapshot().terminal || stopped) return
        state.reject("board_rotation_expired")
        work?.cancel()
        timer?.cancel()
        timer = null
        changed(ApiResult.Error("board_rotation_expired", "board_rotation_expired"))
        expired()
    }

    fun terminalError(): ApiResult.Error {
        return ApiResult.Error(
            state.failure,
            state.failure,
            state.failureReason?.let { mapOf(KEY_EXCLUDED_REASON to it) },
        )
    }

    fun canRetry(): Boolean = live() && now() >= retryAt

    val inFlight: Job?
        get() = work

    fun observe(metadata: BoardKeyMetadata, control: BoardKeyControl) {
        // Metadata and control must name the same epoch and pending flag, or this throws.
        check(metadata.epoch == control.epoch && metadata.pending == control.pending)
        control(control)
    }

    companion object {
        const val KEY_EXCLUDED_REASON = "key_excluded_reason"
    }
}
