/*
 * Result of findMeKeyGap: every peer is keyed, some peers lack keys, or some peers show key
 * anomalies.
 */
package app.quabedex.findme

internal sealed class FindMeKeyGap {
    data object Ready : FindMeKeyGap()
    data class Missing(val peers: List<String>) : FindMeKeyGap()
    data class Anomaly(val peers: List<String>) : FindMeKeyGap()
}
