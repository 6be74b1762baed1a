package app.quabedex.security

/**
 * Holders is empty unless given.
 */
internal data class OwnIdentityBannerModel(
    val kind: OwnIdentityBannerKind,
    val title: Int,
    val body: Int,
    val holders: List<OwnKeyHolder> = emptyList(),
    val action: OwnBannerAction,
)
