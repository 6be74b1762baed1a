/*
 * Immutable snapshot of log screen state: entries, sending flag, sent code or error, remaining
 * cooldown and a generation id.
 */
package app.quabedex.contacts

import app.quabedex.services.DebugReportSendError
import app.quabedex.services.LogEntry
import java.util.UUID

data class LogsState(
    val logs: List<LogEntry>,
    val isSending: Boolean,
    val sentCode: Int?,
    val error: DebugReportSendError?,
    val cooldownRemaining: Int,
    val generation: UUID
)
