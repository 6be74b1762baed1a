/*
 * Records one dial's handshake progress for the backoff generation it was made in. Stage reports
 * set progress flags, and finish closes the attempt exactly once and reports whether an initiated
 * dial stalled.
 */
package app.quabedex.security

import java.util.UUID

class NearbyDialAttempt(internal val generation: UUID, private val initiator: Boolean) {
    private var submitted = false
    private var progressed = false
    internal var reachedReady = false
        private set
    internal var finished = false
        private set

    fun didSubmitOpening() {
        // Only initiators record a submission, so finish can report a stall only for them.
        if (initiator && !finished) submitted = true
    }

    fun received(stage: NearbyHandshake.Stage) {
        if (finished) return
        when (stage) {
            // PROOF and FINISH count as progress, only READY marks success, and other stages
            // change nothing.
            NearbyHandshake.Stage.PROOF, NearbyHandshake.Stage.FINISH -> progressed = true
            NearbyHandshake.Stage.READY -> {
                progressed = true
                reachedReady = true
            }
            else -> Unit
        }
    }

    /** Marks the attempt finished; true when an initiated dial got no handshake progress. */
    internal fun finish(): Boolean {
        // A second call returns false, so one attempt is never counted as two failures.
        if (finished) return false
        finished = true
        return initiator && submitted && !progressed
    }
}
