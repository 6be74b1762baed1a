package app.quabedex.security

import app.error.ErrorClass

/**
 * Maps public-key publish failure codes to a [PublishFailure]. Failures in the
 * promote and store stages become retryable secure-store failures, a required
 * protocol upgrade or a changed identity is terminal, and any other code is
 * classified by the caller.
 */
object OwnKeyPublishFailures {
    const val SECURE_STORE_CODE = "secure_store_unavailable"

    const val WINDOW_PROTO_CODE = "identity_publish_upgrade_required"

    fun of(
        code: String,
        stage: PublishStage,
        classify: (String?) -> ErrorClass,
    ): PublishFailure = when {
        // Stage is checked first: in PROMOTE or STORE the given code is replaced, even a terminal
        // one such as identity_changed.
        stage == PublishStage.PROMOTE || stage == PublishStage.STORE ->
            PublishFailure(SECURE_STORE_CODE, ErrorClass.RETRYABLE, stage)

        // Both terminal cases keep their own code.
        code == WINDOW_PROTO_CODE ->
            PublishFailure(code, ErrorClass.TERMINAL, stage)

        code == "identity_changed" ->
            PublishFailure(code, ErrorClass.TERMINAL, stage)

        else -> PublishFailure(code, classify(code), stage)
    }
}
