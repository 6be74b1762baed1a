/*
 * Keeps recent log entries in a bounded deque guarded by a lock, and offers a logging call per
 * level plus snapshot, filter and export views. Every level call goes through a LogOutput built
 * with system output disabled. Ordinary logs therefore land only in the buffer, while release
 * diagnostics also reach logcat. Readers always work on a list copied under the lock, so they
 * never iterate the live deque while writers change it.
 */
package app.quabedex.services

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 统一日志工具
 * 使用环形 buffer 管理最近日志
 */
object Logger {

    /**
     * This is the buffer capacity; once it is exceeded, the oldest entries are dropped first.
     */
    const val LOG_LIMIT = 200
    private val appTag = "Yino"  // 统一的标识符

    // 可查看的日志缓冲
    private val dateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * Every read and write of _logs must hold this lock.
     */
    private val bufferLock = Any()
    private val _logs = ArrayDeque<LogEntry>()
    /**
     * With false, write() skips _systemLog; the function references route records into _log and
     * _systemLog.
     */
    private val output = LogOutput(false, ::_log, ::_systemLog)

    /**
     * Each access copies the deque, so callers get a stable snapshot that later logging does not
     * change.
     */
    val logs: List<LogEntry>
        get() = synchronized(bufferLock) { _logs.toList() }

    val logsAsStrings: List<String>
        get() = logs.map { it.toString() }

    /**
     * takeLast returns the whole list when count exceeds its size.
     */
    fun getRecentLogs(count: Int = 50): List<LogEntry> {
        return logs.takeLast(count)
    }

    /**
     * 将缓冲区的日志导出为字符串
     */
    fun exportLogs(): String {
        return logs.joinToString("\n") { it.toString() }
    }

    /**
     * Unlike exportLogs, which is oldest first, this output is newest first.
     */
    fun exportRecentLogs(limit: Int = LOG_LIMIT): String {
        return formatRecentLogs(logs, limit)
    }

    fun getFCMRelatedLogs(): List<LogEntry> {
        // Matches case-insensitively on the message text or the tag. For example, a message
        // containing push or a tag containing fcm qualifies.
        return logs.filter {
            it.message.contains("FCM", ignoreCase = true) ||
                    it.message.contains("Push", ignoreCase = true) ||
                    it.message.contains("Schedule", ignoreCase = true) ||
                    it.tag.contains("FCM", ignoreCase = true)
        }
    }

    /**
     * 记录 INFO 级别日志（默认写入缓冲区，不输出到 logcat）
     */
    fun info(message: String, tag: String = appTag) {
        output.write(LogLevel.INFO, message, tag)
    }

    /**
     * 记录 WARNING 级别日志（默认写入缓冲区，不输出到 logcat）
     */
    fun warning(message: String, tag: String = appTag) {
        output.write(LogLevel.WARNING, message, tag)
    }

    /**
     * 记录 ERROR 级别日志（默认写入缓冲区，不输出到 logcat）
     */
    fun error(message: String, tag: String = appTag, throwable: Throwable? = null) {
        // Only the throwable's simple class name is added, not its message or stack trace.
        val fullMessage = if (throwable != null) {
            "$message (${throwable.javaClass.simpleName})"
        } else {
            message
        }
        output.write(LogLevel.ERROR, fullMessage, tag)
    }

    /**
     * 记录 DEBUG 级别日志（默认写入缓冲区，不输出到 logcat）
     */
    fun debug(message: String, tag: String = appTag) {
        output.write(LogLevel.DEBUG, message, tag)
    }

    /**
     * 记录成功操作日志（默认写入缓冲区，不输出到 logcat）
     */
    fun success(message: String, tag: String = appTag) {
        output.write(LogLevel.SUCCESS, message, tag)
    }

    private fun _log(level: LogLevel, message: String, tag: String) {
        synchronized(bufferLock) {
            _logs.addLast(LogEntry(level, message, tag))
            // With 200 entries, adding a 201st evicts the oldest, so the size stays at LOG_LIMIT
            // or below.
            while (_logs.size > LOG_LIMIT) {
                _logs.removeFirst()
            }
        }
    }

    private fun _systemLog(level: LogLevel, message: String, tag: String) {
        // Logcat always receives the Yino tag; any other tag moves into the text, so tag Net gives
        // [Net] message.
        val formattedMessage = if (tag == appTag) message else "[$tag] $message"

        when (level) {
            LogLevel.DEBUG -> Log.d(appTag, formattedMessage)
            LogLevel.INFO -> Log.i(appTag, "ℹ️ $formattedMessage")
            LogLevel.WARNING -> Log.w(appTag, "⚠️ $formattedMessage")
            LogLevel.ERROR -> Log.e(appTag, "❌ $formattedMessage")
            LogLevel.SUCCESS -> Log.i(appTag, "✅ $formattedMessage")
        }
    }

    /**
     * 格式化时间戳
     */
    fun formatTimestamp(timestamp: Long): String {
        // The shared SimpleDateFormat is not thread-safe, so formatting is serialized on the
        // instance itself.
        synchronized(dateFormat) {
            return dateFormat.format(Date(timestamp))
        }
    }

    internal fun releaseDiagnostic(event: ReleaseDiagnostic) {
        output.releaseDiagnostic(event)
    }

    /**
     * 清除所有日志
     */
    fun clearLogs() {
        synchronized(bufferLock) {
            _logs.clear()
        }
    }
}
