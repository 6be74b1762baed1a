/*
 * Holds a session id with its protocol number and envelope string.
 */
package app.quabedex.ptt

data class PttIncomingKeyFields(
    val sessionId: Long,
    val proto: Int,
    val envelope: String
)
