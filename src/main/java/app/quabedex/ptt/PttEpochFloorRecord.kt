/*
 * Per-session context, used and pending epochs, and touch time.
 */
package app.quabedex.ptt

data class PttEpochFloorRecord(
    val sessionId: Long,
    val context: String,
    val usedEpoch: Long,
    val pendingEpoch: Long,
    val touchedAt: Long,
)
