/*
 * Runs a roster drag only when enabled and when any lock held in activeJob can be claimed. It
 * first publishes roster to rosterState. It then builds a frame supplier and a box supplier over
 * the layers and the data, signer and consent states, and hands them to handleDrag. If handleDrag
 * reports failure, rosterState goes back to null. The finally block releases the claimed lock
 * whether the drag succeeds, fails or throws.
 */
package app.exit

class ApplyRosterSuspendLambda(
    val enabled: Boolean,
    val roster: List<*>,
    val android: HoldLayer,
    val threshold: Float,
    val activeJob: V.d0_2,
    val rosterState: V.d0_2,
    val layers: Array<J0.u_2>,
    val dataState: V.d0_2,
    val signerState: V.d0_2,
    val consentState: V.d0_2,
) : suspend (F0.b_2) -> Unit {
    override suspend fun invoke(receiver: F0.b_2) {
        val owner = q.J1_2.b(receiver, 2)
        owner.a()
        if (!enabled) return
        val active = activeJob.getValue() as HoldLock?
        if (active != null && !active.tryClaim()) {
            return
        }

        try {
            rosterState.setValue(roster)
            val samples =
                HoldZoneFramesSupplier(
                    layers,
                    dataState,
                    signerState,
                    consentState,
                )
            val targets =
                WindowBoxesSupplier(
                    layers,
                    signerState,
                    consentState,
                )
            val successful =
                handleDrag(
                    receiver,
                    owner,
                    android,
                    threshold,
                    samples,
                    targets,
                )
            if (!successful) {
                rosterState.setValue(null)
            }
        } finally {
            active?.release()
        }
    }
}
