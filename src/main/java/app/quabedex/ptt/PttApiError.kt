/*
 * Carries a push-to-talk API error code; the message defaults to the code itself.
 */
package app.quabedex.ptt

data class PttApiError(val code: String, val message: String = code)
