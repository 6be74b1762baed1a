/*
 * Remembers which peer each lost dial belonged to, in insertion order. An entry is allowed again
 * once its peer leaves the ready set, and the oldest entry is evicted when the map grows past
 * maxEntries.
 */
package app.quabedex.security

/**
 * Bounded memory of lost simultaneous dials.
 *
 * An entry stays suppressed while its peer is still ready; beyond
 * [maxEntries] the oldest entry is evicted.
 */
class NearbyRedialSuppression<T>(private val maxEntries: Int) {
  private val losers = LinkedHashMap<T, String>()

  init {
    require(maxEntries > 0)
  }

  fun allows(entry: T, readyPeers: Set<String>): Boolean {
    losers.entries.removeAll { it.value !in readyPeers }
    return entry !in losers
  }

  fun suppress(entry: T, peer: String) {
    // Removing first makes a re-suppressed entry the newest; overwriting alone would keep its old
    // eviction position.
    losers.remove(entry)
    losers[entry] = peer
    if (losers.size > maxEntries) losers.remove(losers.keys.first())
  }

  fun clear() = losers.clear()
}
