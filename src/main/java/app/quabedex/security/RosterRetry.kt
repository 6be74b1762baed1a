/*
 * Treats an error code as retryable only when the classifier says so.
 */
package app.quabedex.security

import app.error.ErrorClass
import app.api.errors.ErrorClassifier

object RosterRetry {
    fun retryable(code: String): Boolean = ErrorClassifier.kindOf(code) == ErrorClass.RETRYABLE
}
