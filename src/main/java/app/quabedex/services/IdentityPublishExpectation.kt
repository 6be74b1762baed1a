package app.quabedex.services

/**
 * The optimistic-CAS precondition for a rotation publish. Construction validates, so a positive key version,
 * a non-blank bundle and a non-negative holder revision (if any) are guaranteed.
 */
data class IdentityPublishExpectation(
    val keyVersion: Long,
    val bundle: String,
    val holderRevision: Long? = null,
) {
    val autoReset get() = holderRevision != null

    init {
        require(keyVersion > 0L && bundle.isNotBlank() && (holderRevision == null || holderRevision >= 0L)) {
            "invalid_publish_expectation"
        }
    }

    override fun toString() = "IdentityPublishExpectation(kv=$keyVersion, auto=$autoReset)"
}
