package app.quabedex.security

object RosterSignStagger {
    const val AUTO_SIGN_STAGGER_MS = 3_000L
    const val AUTO_SIGN_STAGGER_MAX_MS = 30_000L

    // Signers take turns by their position in the list, up to a fixed maximum delay.
    fun delayMillis(signers: List<String>, self: String): Long? = signers.indexOf(self)
        .takeIf { it >= 0 }
        ?.let { (it * AUTO_SIGN_STAGGER_MS).coerceAtMost(AUTO_SIGN_STAGGER_MAX_MS) }
}
