package app.error

data class UiError(
    val code: String,                         // Error code
    val cls: ErrorClass,                      // Error taxonomy
    val text: String,                         // Display text
    val args: Map<String, Any?> = emptyMap(), // Placeholder args
    val origin: ErrorSource = ErrorSource.SERVER, // Error origin
    val note: String? = null                  // Extra note
) {
    /**
     * Derived from cls only; every other ErrorClass reports false.
     */
    val isRetryable: Boolean
        get() = cls == ErrorClass.RETRYABLE

    /** The display text under the name most callers read. */
    val message: String get() = text

    /** Code and text together, for log lines. */
    val detail: String get() = "$code: $text"
}
