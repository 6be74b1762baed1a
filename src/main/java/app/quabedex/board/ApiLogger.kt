/*
 * The log-text helpers the app's files call under this name: a failure is logged as a fixed
 * prefix followed by the exception's type (never its message), a server failure as the prefix
 * followed by the code, and the one-entry maps written to the secure store.
 */
package app.quabedex.board

import app.quabedex.services.Logger

object ApiLogger {
    fun errorText(prefix: String, e: Throwable): String = prefix + e::class.java.simpleName

    fun code(prefix: String, code: String, logger: Logger, tag: String) = logger.warning(prefix + code, tag)

    fun logFailure(e: Throwable, prefix: String, log: (String) -> Unit) = log(errorText(prefix, e))

    fun logException(e: Throwable, prefix: String, log: (String) -> Unit) = log(errorText(prefix, e))

    fun <V> mapOfEntry(key: String, value: V): Map<String, V> = mapOf(key to value)

    fun <V> scopedValue(key: String, value: V): Map<String, V> = mapOf(key to value)

    /** The string under [field] ([label], [self] and [role] only name what is read). */
    fun readSafeId(map: Map<String, Any?>, label: String, self: String, role: String, field: String): String? =
        map[field] as? String
}
