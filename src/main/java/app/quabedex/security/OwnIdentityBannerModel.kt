/*
 * Bundles an own-identity banner's kind, title and body resources, key holders (empty by default)
 * and action.
 */
package app.quabedex.security

internal data class OwnIdentityBannerModel(
    val kind: OwnIdentityBannerKind,
    val titleRes: Int,
    val bodyRes: Int,
    val holders: List<OwnKeyHolder> = emptyList(),
    val action: OwnBannerAction,
)
