package app.feedback

import app.quabedex.services.DebugReportSendError
import app.quabedex.services.LogEntry
import java.util.UUID

/**
 * State of the debug logs screen.
 */
data class LogsState(
    val logs: List<LogEntry>,
    val isSending: Boolean,
    val sentCode: Int?,
    val error: DebugReportSendError?,
    val cooldownRemaining: Int,
    val generation: UUID
)
