/*
 * Renders the newest log entries as text, newest first, one per line.
 */
@file:JvmName("LoggerKt")

package app.quabedex.services

fun formatRecentLogs(entries: List<LogEntry>, count: Int = 200): String {
    // With five entries and count 3, entries five, four and three are joined in that order.
    return entries
        .takeLast(count)
        .asReversed()
        .joinToString("\n") { it.toString() }
}
