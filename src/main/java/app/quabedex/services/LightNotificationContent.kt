/*
 * Builds notification text with a public variant. The public variant keeps the sender title but
 * always shows LOCK_TEXT in place of the body.
 */
package app.quabedex.services

data class LightNotificationContent(
    val title: String,
    val text: String,
    val publicTitle: String,
    val publicText: String,
) {
    companion object {
        const val LOCK_TEXT = "\uD83D\uDD12"

        fun build(
            firebaseTitle: String?,
            alternateTitle: String?,
            body: String?,
            fallbackTitle: String,
        ): LightNotificationContent {
            val title = senderTitle(firebaseTitle, alternateTitle, fallbackTitle)
            // A null or blank body also falls back to LOCK_TEXT.
            val text = body?.takeIf { it.isNotBlank() } ?: LOCK_TEXT
            return LightNotificationContent(title, text, title, LOCK_TEXT)
        }

        /**
         * Picks the first non-blank title, else the fallback; e.g. a blank firebaseTitle with
         * alternateTitle "x" gives "x".
         */
        fun senderTitle(
            firebaseTitle: String?,
            alternateTitle: String?,
            fallback: String,
        ): String =
            firebaseTitle?.takeIf { it.isNotBlank() }
                ?: alternateTitle?.takeIf { it.isNotBlank() }
                ?: fallback
    }
}
