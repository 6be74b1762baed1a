package app.quabedex.security

/**
 * State of the key-holder card: the banner, the key holders and whether
 * the auto-reset notice is shown.
 */
data class OwnKeyHolderView(
    val banner: OwnKeyBanner = OwnKeyBanner.NONE,
    val holders: List<OwnKeyHolder> = emptyList(),
    val autoResetNotice: Boolean = false,
)
