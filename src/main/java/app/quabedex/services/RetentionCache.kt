package app.quabedex.services

/**
 * Cached retention record for one scope.
 *
 * @property retentionDays      The configured retention in days.
 * @property purgedBefore       Purge watermark; messages at or before it are treated as purged.
 * @property enforced           True when this entry is enforceable.
 * @property hasAuthoritative   True when an authoritative retention source is known for this scope.
 * @property lastPurgeAt        When the last purge ran.
 */
data class RetentionCache(
    val retentionDays: Int = 0,
    val purgedBefore: Long = 0L,
    val enforced: Boolean = true,
    val hasAuthoritative: Boolean = false,
    val lastPurgeAt: Long = 0L,
)
