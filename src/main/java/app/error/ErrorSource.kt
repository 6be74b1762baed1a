package app.error

/**
 * Where an error was found: on this device or reported by the server.
 */
enum class ErrorSource {
    LOCAL,
    SERVER,
}
