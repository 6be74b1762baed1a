/*
 * Sends each log call to the record sink, and also to the system sink only when systemEnabled is
 * true.
 */
package app.quabedex.services

class LogOutput(
    private val systemEnabled: Boolean,
    private val record: (LogLevel, String, String) -> Unit,
    private val system: (LogLevel, String, String) -> Unit,
) {
    fun write(level: LogLevel, message: String, tag: String) {
        record(level, message, tag)
        if (systemEnabled) {
            system(level, message, tag)
        }
    }

    /**
     * Release diagnostics ignore systemEnabled and always reach both sinks.
     */
    fun releaseDiagnostic(event: ReleaseDiagnostic) {
        record(event.level, event.message, event.tag)
        system(event.level, event.message, event.tag)
    }
}
