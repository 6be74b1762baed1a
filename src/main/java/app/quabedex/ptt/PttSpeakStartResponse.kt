/*
 * Carries the raw speak-start response values: _res, slot_acquired and deadline.
 */
package app.quabedex.ptt

data class PttSpeakStartResponse(
    val _res: String,
    val slot_acquired: Boolean,
    val deadline: Long,
)
