package app.quabedex.services

const val IDENTITY_HOLDER_PROTO = 2L

/** The `publish_cas` status capability value this app supports. */
const val IDENTITY_PUBLISH_CAS_SUPPORTED = 1L

const val KEY_HOLDER_PLATFORM = "android"

/** Whether this backend advertises the optimistic-CAS publish surface. */
val IdentityKeyStatusResponse.supportsPublishCas: Boolean get() = publish_cas == IDENTITY_PUBLISH_CAS_SUPPORTED

/** Identity error codes. */
const val IDENTITY_CHANGED_CODE = "identity_changed"
const val IDENTITY_PUBLISH_UPGRADE_REQUIRED_CODE = "identity_publish_upgrade_required"
const val IDENTITY_AUTO_RESET_REFUSED_CODE = "identity_auto_reset_refused"

/**
 * Build the identity publish parameters. When an [expectation] is present the CAS fields are added,
 * plus the auto-reset fields when it carries a holder revision.
 */
fun identityPublishParams(
    signPK: String,
    encPK: String,
    clientNonce: String,
    expires_at: Long,
    proof: String,
    expectation: IdentityPublishExpectation?,
): Map<String, Any> = buildMap {
    put("publish_proto", IDENTITY_HOLDER_PROTO)
    put("expires_at", expires_at)
    put("sign_pk", signPK)
    put("enc_pk", encPK)
    put("client_nonce", clientNonce)
    put("proof", proof)
    put("holder_proto", IDENTITY_HOLDER_PROTO)
    if (expectation != null) {
        put("expected_key_version", expectation.keyVersion)
        put("expected_bundle", expectation.bundle)
        expectation.holderRevision?.let {
            put("auto_reset", true)
            put("expected_holder_revision", it)
        }
    }
}
