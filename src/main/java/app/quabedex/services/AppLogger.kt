package app.quabedex.services

/** Writes a line to the app log at the given level. */
object AppLogger {
    fun log(level: LogLevel, message: String) = when (level) {
        LogLevel.DEBUG -> Logger.debug(message)
        LogLevel.INFO -> Logger.info(message)
        LogLevel.WARNING -> Logger.warning(message)
        LogLevel.ERROR -> Logger.error(message)
        LogLevel.SUCCESS -> Logger.success(message)
    }
}
