/*
 * Holds an own-key action, a release flag and a banner, all off by default.
 */
package app.quabedex.security

data class AutoResetDecision(
    val action: OwnKeyAction = OwnKeyAction.NONE,
    val release: Boolean = false,
    val banner: OwnKeyBanner = OwnKeyBanner.NONE,
)
