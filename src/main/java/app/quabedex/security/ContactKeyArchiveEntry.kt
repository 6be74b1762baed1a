package app.quabedex.security

/**
 * One archived predecessor of a contact's key.
 */
data class ContactKeyArchiveEntry(
    /** Public key bundle in `yino-key-v1:` form. */
    val bundle: String,
    /** Version of the archived key. */
    val keyVersion: Long,
    /** When this key was confirmed. */
    val confirmedAt: Long,
    /** When this key was superseded. */
    val supersededAt: Long,
    val fingerprintBits: Int = 128
) {
    /**
     * Mixes every field, so entries that are equal under data-class equality hash the same.
     * remove() in the budget relies on this equality.
     */
    override fun hashCode(): Int {
        var h = bundle.hashCode()
        h = h * 31 + keyVersion.hashCode()
        h = h * 31 + confirmedAt.hashCode()
        h = h * 31 + supersededAt.hashCode()
        h = h * 31 + fingerprintBits.hashCode()
        return h
    }

    /**
     * Rebuilds the key for [peerId]; null when the bundle is malformed or not valid for that peer.
     */
    fun publicKey(peerId: String): IdentityPublicKey? {
        val parts = bundle.removePrefix("yino-key-v1:").split(":")
        // The prefix is checked after removePrefix, because a bundle without the prefix could
        // still split into two parts.
        if (!bundle.startsWith("yino-key-v1:") || parts.size != 2) return null
        val key = IdentityPublicKey(peerId, parts[0], parts[1], bundle, keyVersion, 0L)
        return key.takeIf { it.isValidFor(peerId) }
    }

    /**
     * fingerprint_bits is always written as 128, whatever the entry holds.
     */
    fun shareMap(): Map<String, Any?> = mapOf(
        "bundle" to bundle,
        "key_version" to keyVersion,
        "confirmed_at" to confirmedAt,
        "superseded_at" to supersededAt,
        "fingerprint_bits" to 128,
    )
}
