/*
 * A key-share error with its stage, code, class and approve flag; the remedy is looked up from its
 * fields.
 */
package app.quabedex.security

import app.error.ErrorClass

data class KeyShareFailure(
    val stage: KeyShareStage,
    val code: String,
    val cls: ErrorClass,
    val approve: Boolean,
) {
    val remedy: KeyShareRemedy
        get() = KeyShareFailures.remedy(this)
}
