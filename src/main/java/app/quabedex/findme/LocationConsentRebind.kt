/*
 * Rebinds consent records whose identity is in from to the identity to, and returns only the
 * changed entries. Undecodable, unrelated or already-rebound records are skipped, and an empty
 * from or to yields nothing.
 */
package app.quabedex.findme

object LocationConsentRebind {
    fun values(
        entries: Map<String, String>,
        from: Set<String>,
        to: String,
    ): Map<String, String> {
        if (from.isEmpty() || to.isEmpty()) return emptyMap()
        return entries.mapNotNull { (key, raw) ->
            val grant = try {
                LocationConsentLedger.decode(raw)
            } catch (_: Exception) {
                return@mapNotNull null
            }
            if (grant.identity !in from || grant.identity == to) {
                return@mapNotNull null
            }
            Pair(key, LocationConsentLedger.encode(grant.copy(identity = to)))
        }.toMap()
    }
}
