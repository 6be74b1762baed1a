package app.quabedex.security

// The brand shown for each holder platform.

object OwnKeyHolderPlatforms {
    private val BRANDS: Map<String, String> =
        mapOf(
            "ios" to "iOS",
            "android" to "Android",
            "macos" to "macOS",
            "web" to "Web",
        )

    /**
     * The match is exact and case-sensitive. Unknown platforms give null.
     */
    fun brand(platform: String): String? = BRANDS[platform]
}
