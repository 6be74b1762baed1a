/*
 * Carries a transport's HTTP status code and body text back to send.
 */
package app.quabedex.services

data class DebugReportHttpResponse(
    val statusCode: Int,
    val body: String,
)
