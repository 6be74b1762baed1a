/*
 * Sealed states for peer trust: ready, one peer missing, or unverified peers.
 */
package app.quabedex.findme

sealed class FindMeTrustGap {
    data object Ready : FindMeTrustGap()
    data class Missing(val peer: String) : FindMeTrustGap()
    data class Unverified(val peers: List<String>) : FindMeTrustGap()
}
