/*
 * Holds one buffered log record, stamped with its creation time by default, and renders it as a
 * timestamped, icon-prefixed line.
 */
package app.quabedex.services

/**
 * 日志条目数据类
 */
data class LogEntry(
    val level: LogLevel,
    val message: String,
    val tag: String,
    val timestamp: Long = System.currentTimeMillis()
) {
    fun getFormattedTime(): String = Logger.formatTimestamp(timestamp)

    fun getLevelIcon(): String = when (level) {
        LogLevel.DEBUG -> "🔍"
        LogLevel.INFO -> "ℹ️"
        LogLevel.WARNING -> "⚠️"
        LogLevel.ERROR -> "❌"
        LogLevel.SUCCESS -> "✅"
    }

    override fun toString(): String {
        // For example, an INFO entry tagged Yino renders as [time] ℹ️ [Yino] message.
        return "[${getFormattedTime()}] ${getLevelIcon()} [$tag] $message"
    }
}
