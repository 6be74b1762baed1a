package app.error

/**
 * How the client reacts to an error code: give up, wait for something to change, or try again.
 */
enum class ErrorClass {
    TERMINAL,
    WAIT,
    RETRYABLE,
}
