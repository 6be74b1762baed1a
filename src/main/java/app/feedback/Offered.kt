/*
 * Hold state for a target where only the offer time is recorded.
 */
package app.feedback

data class Offered(
    val target: SessionTarget,
    val offeredAtMs: Long,
) : HoldingState()
