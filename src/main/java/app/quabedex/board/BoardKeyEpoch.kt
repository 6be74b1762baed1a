/*
 * Tracks a board's key epoch as a small state machine. It holds a floor (highest epoch seen), the
 * epoch to send with, the highest committed epoch (ready), a sticky terminal flag, and the action
 * the caller should take next. accept, committed and observe advance the state; reject ends it for
 * good; absorb merges another instance into this one. Once terminal, every mutator returns the
 * same state unchanged.
 */
package app.quabedex.board

class BoardKeyEpoch {
    enum class Action { REFRESH, WAIT, SEND, TERMINAL }
    enum class LiveAction { APPLY, DROP, FUTURE, REJECT }

    data class State(
        val floor: Long = 0,
        val send: Long = 0,
        val ready: Long = 0,
        val terminal: Boolean = false,
        val action: Action = Action.REFRESH,
    )

    private var state = State()
    var waitingDeadline: Long? = null
        private set
    var failure: String = "invalid_e2ee_envelope"
        private set
    var failureReason: String? = null
        private set

    @Synchronized
    fun accept(epoch: Long): State {
        if (state.terminal) return state
        if (!BoardKeyRing.validEpoch(epoch)) return reject()
        // An epoch below the floor is stale, so sending stops and a refresh is requested.
        // Otherwise, with floor 3, accept(5) resets floor, send and ready to 5 with action SEND.
        state = if (epoch < state.floor) {
            state.copy(send = 0, action = Action.REFRESH)
        } else {
            State(floor = epoch, send = epoch, ready = epoch, action = Action.SEND)
        }
        return state
    }

    @Synchronized
    fun committed(epoch: Long): State {
        if (state.terminal) return state
        // Committing above the floor ends the state. ready only rises, so committed(2) after ready
        // 4 keeps 4.
        if (!BoardKeyRing.validEpoch(epoch) || epoch > state.floor) return reject()
        state = state.copy(ready = maxOf(state.ready, epoch))
        return state
    }

    @Synchronized
    fun observe(epoch: Long, wait: Boolean): State {
        if (state.terminal) return state
        if (!BoardKeyRing.validEpoch(epoch)) return reject()
        // The action is compared against the old floor. With floor 5, observe(2, true) keeps floor
        // 5 and yields REFRESH, not WAIT.
        state = state.copy(floor = maxOf(state.floor, epoch), send = 0, action = if (epoch < state.floor) Action.REFRESH else if (wait) Action.WAIT else Action.REFRESH)
        return state
    }

    @Synchronized
    fun reject(code: String = "invalid_e2ee_envelope", reason: String? = null): State {
        // Only the first rejection records a code and reason; an empty reason is stored as null.
        if (!state.terminal) {
            failure = code
            failureReason = reason?.takeIf(String::isNotEmpty)
        }
        state = state.copy(send = 0, terminal = true, action = Action.TERMINAL)
        return state
    }

    @Synchronized
    fun snapshot(): State = state

    // Reads state, deadline and failure together under this instance's lock.
    @Synchronized
    private fun _captured(): Triple<State, Long?, String> =
        Triple(state, waitingDeadline, failure)

    fun absorb(other: BoardKeyEpoch) {
        if (other === this) return
        // The other instance is read under its own lock before this lock is taken, so the two
        // locks are never held together.
        val (otherState, otherDeadline, otherFailure) = other._captured()
        val otherFailureReason = other.failureReason
        synchronized(this) {
            // The deadline is merged even when this instance is already terminal.
            otherDeadline?.let(::startWait)
            if (state.terminal) return
            if (otherState.terminal) {
                reject(otherFailure, otherFailureReason)
                return
            }
            state = state.copy(
                floor = maxOf(state.floor, otherState.floor),
                send = 0,
                ready = maxOf(state.ready, otherState.ready),
                action = Action.REFRESH,
            )
        }
    }

    // Keeps the earliest of the current and the given deadline.
    @Synchronized
    fun startWait(deadline: Long) {
        waitingDeadline = minOf(waitingDeadline ?: deadline, deadline)
    }

    @Synchronized
    fun finishWait() { waitingDeadline = null }

    // Clears the deadline only when the wait was satisfied before it expired.
    @Synchronized
    fun finishWait(ready: Long, floor: Long, now: Long) {
        val deadline = waitingDeadline ?: return
        if (!state.terminal && ready >= floor && now < deadline) {
            waitingDeadline = null
        }
    }

    companion object {
        fun liveAction(epoch: Long, current: Long, verified: Boolean): LiveAction {
            // With current 4, epoch 3 gives DROP and 5 gives FUTURE. Epoch 4 gives APPLY only when
            // verified.
            if (!BoardKeyRing.validEpoch(epoch) || !BoardKeyRing.validEpoch(current)) return LiveAction.REJECT
            if (epoch < current) return LiveAction.DROP
            if (epoch > current) return LiveAction.FUTURE
            return if (verified) LiveAction.APPLY else LiveAction.REJECT
        }
    }
}
