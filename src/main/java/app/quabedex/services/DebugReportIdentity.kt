/*
 * Holds the safe ID and nickname placed in each debug report.
 */
package app.quabedex.services

data class DebugReportIdentity(
    val safeId: String,
    val nickname: String,
)
