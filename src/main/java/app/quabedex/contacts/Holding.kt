/*
 * Target state carrying offeredAtMs, downAtMs and an optional queued Offered.
 */
package app.quabedex.contacts

internal data class Holding(
    override val target: CancelSendTarget,
    val offeredAtMs: Long,
    val downAtMs: Long,
    val queued: Offered?,
) : TargetState()
