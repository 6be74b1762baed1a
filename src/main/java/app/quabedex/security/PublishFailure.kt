/*
 * Holds a publish failure's code, error class and stage. requiresUpdate is true only for one exact
 * code string.
 */
package app.quabedex.security

import app.api.errors.ErrorClass

data class PublishFailure(
    val code: String,
    val cls: ErrorClass,
    val stage: PublishStage,
) {
    val requiresUpdate: Boolean get() = code == "identity_publish_upgrade_required"

    /** True when the failure happened in a local storage stage. */
    val isLocalStorage: Boolean get() = stage == PublishStage.PROMOTE || stage == PublishStage.STORE
}
