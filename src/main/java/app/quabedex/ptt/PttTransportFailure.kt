/*
 * Classifies failure codes as temporary: network_error, timeout, or http_ followed by a 5xx
 * status.
 */
package app.quabedex.ptt

private const val SERVER_FAILURE_MIN = 500
private const val SERVER_FAILURE_MAX = 599

fun pttTransportFailureIsTemporary(code: String): Boolean {
    if (code == "network_error" || code == "timeout") return true
    if (!code.startsWith("http_")) return false
    // A non-numeric suffix, as in http_abc, counts as not temporary.
    val status = code.removePrefix("http_").toIntOrNull() ?: return false
    return status in SERVER_FAILURE_MIN..SERVER_FAILURE_MAX
}
