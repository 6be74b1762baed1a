package app.quabedex.security

import app.error.ErrorClass
import app.error.ErrorCodeMapper

object RosterRetry {
    /**
     * Only codes classified RETRYABLE count; every other class is treated as final.
     */
    fun retryable(code: String): Boolean = ErrorCodeMapper.classify(code) == ErrorClass.RETRYABLE
}
