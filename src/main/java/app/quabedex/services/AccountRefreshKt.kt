/*
 * Treats a failed read as needing recovery only when its error code is classified retryable.
 */
@file:JvmName("AccountRefreshKt")

package app.quabedex.services

import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier

internal fun readFailureNeedsRecovery(code: String) =
    ErrorClassifier.kindOf(code) == ErrorClass.RETRYABLE
