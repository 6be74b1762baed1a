/*
 * Pairs a holder's platform string, branded by OwnKeyHolderPlatforms, with registeredAt.
 */
package app.quabedex.security

data class OwnKeyHolder(val platform: String, val registeredAt: Long)
