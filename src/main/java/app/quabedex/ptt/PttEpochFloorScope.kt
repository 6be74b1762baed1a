/*
 * Names one owner's floor within an environment, checks that it is well formed, and derives a
 * filename stem from a truncated owner digest.
 */
package app.quabedex.ptt

/**
 * Filesystem-safe identity for one owner's independently recoverable floor.
 */
data class PttEpochFloorScope(val env: String, val owner: String) {
    /** Environment plus a fixed-length owner digest keeps reversible owner ids out of filenames. */
    val fileStem: String get() = "$env-${PttEpochFloorCodec.sha256Hex(owner.toByteArray()).take(OWNER_HASH_HEX_LENGTH)}"

    /**
     * The regex needs at least one character, so "prod_1" passes while "Prod" or an empty env
     * fails.
     */
    fun isValid(): Boolean =
        owner.isNotEmpty() && env.matches(ENV_PATTERN)

    companion object {
        private val ENV_PATTERN = """[a-z0-9_]+""".toRegex()
        // fileStem keeps only this many leading hex characters of the digest.
        const val OWNER_HASH_HEX_LENGTH = 32
    }
}
