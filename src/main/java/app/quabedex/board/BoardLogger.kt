/*
 * A caught failure logged as a warning: the fixed prefix followed by the exception's type (never
 * its message).
 */
package app.quabedex.board

import app.quabedex.services.Logger

object BoardLogger {
    fun warningFrom(e: Throwable, prefix: String, logger: Logger, tag: String) =
        logger.warning(prefix + e::class.java.simpleName, tag)
}
