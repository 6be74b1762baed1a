/*
 * Ping error outcomes: wait, stop with optional history reason, or retry after delay.
 */
package app.quabedex.findme

sealed class FindMePingErrorAction { data object Wait : FindMePingErrorAction(); data class Terminal(val historyReason: String?) : FindMePingErrorAction(); data class Retry(val delayMs: Long) : FindMePingErrorAction() }
