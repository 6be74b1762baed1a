/*
 * Turns key-share error codes into failures with an error class, and picks the remedy offered to
 * the user. Known codes get fixed classes and remedies. Other codes are classed by the caller's
 * classify function and get RETRY only when that class is RETRYABLE or WAIT.
 */
package app.quabedex.security

import app.error.ErrorClass

object KeyShareFailures {
    const val AUTHENTICATION_FAILED = "authentication_failed"
    const val DEVICE_CREDENTIAL_REQUIRED = "device_credential_required"
    const val REQUEST_CHANGED = "key_share_changed"
    const val REQUEST_EXPIRED = "key_share_expired"
    const val STORAGE_UNAVAILABLE = "e2ee_storage_unavailable"

    fun of(
        stage: KeyShareStage,
        code: String,
        approve: Boolean,
        classify: (String) -> ErrorClass,
    ): KeyShareFailure = KeyShareFailure(
        stage = stage,
        code = code,
        cls = when {
            // Fixed codes are checked first, so classify is called only for codes this object does
            // not know.
            code == DEVICE_CREDENTIAL_REQUIRED ||
                code == AUTHENTICATION_FAILED -> ErrorClass.TERMINAL
            code == STORAGE_UNAVAILABLE -> ErrorClass.RETRYABLE
            code in START_AGAIN_CODES -> ErrorClass.TERMINAL
            else -> classify(code)
        },
        approve = approve,
    )

    /**
     * For example, "key_not_found" gives START_AGAIN_ON_WEB, STORAGE_UNAVAILABLE (classed
     * RETRYABLE by of) gives RETRY, and an unknown code classed WAIT also gives RETRY.
     */
    fun remedy(failure: KeyShareFailure): KeyShareRemedy = when {
        failure.code == DEVICE_CREDENTIAL_REQUIRED -> KeyShareRemedy.OPEN_SETTINGS
        failure.code == AUTHENTICATION_FAILED -> KeyShareRemedy.VERIFY_AGAIN
        failure.code in START_AGAIN_CODES -> KeyShareRemedy.START_AGAIN_ON_WEB
        failure.cls == ErrorClass.RETRYABLE || failure.cls == ErrorClass.WAIT -> KeyShareRemedy.RETRY
        else -> KeyShareRemedy.START_AGAIN_ON_WEB
    }

    private val START_AGAIN_CODES = setOf(
        REQUEST_CHANGED,
        REQUEST_EXPIRED,
        "invalid_proof",
        "key_not_found",
        "invalid_param",
    )
}
