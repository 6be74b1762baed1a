package app.quabedex.security

/**
 * Data class equality compares both fields. normalize() dedupes by version only.
 */
data class OwnKeyEntry(
    val keyVersion: Long,
    val signPK: String,
) {
    // Valid when the version is at least 1 and the key is 44 base64
    // characters ending in "=" (32 bytes).
    val isValid: Boolean get() =
        (keyVersion > 0) && signPK.matches(SIGN_PK_REGEX)

    companion object {
        private val SIGN_PK_REGEX = Regex("^[A-Za-z0-9+/]{43}=$")
    }
}
