@file:JvmName("LoggerKt")

package app.quabedex.services

// Newest entries first
fun formatRecentLogs(
    entries: List<LogEntry>,
    limit: Int = 200,
): String = entries.takeLast(limit).asReversed().joinToString("\n") { it.toString() }
