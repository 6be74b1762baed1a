/*
 * Hold state that records the offer and down times, plus any queued offer.
 */
package app.feedback

data class Holding(
    val target: SessionTarget,
    val offeredAtMs: Long,
    val downAtMs: Long,
    val queued: Offered?,
) : HoldingState()
