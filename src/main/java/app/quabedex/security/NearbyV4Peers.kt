/*
 * Each call first checks the caller's current predicate and does nothing when it is false. bind
 * switches to a new scope and forgets its peers, while rebinding the same scope keeps them. record
 * adds a peer only under the bound scope. allowsLegacy is true only for that scope and a peer not
 * yet recorded.
 */
package app.quabedex.security

/**
 * Scope-bound peer record for the legacy v4 fallback.
 *
 * Peers are recorded for the currently bound scope; [allowsLegacy] admits
 * only peers not yet recorded for it, and only while [current] holds.
 */
class NearbyV4Peers {
  private val peers = linkedSetOf<String>()
  private var scope: String? = null

  @Synchronized
  fun bind(value: String, current: () -> Boolean): Boolean {
    if (!current()) return false
    if (scope != value) {
      scope = value
      peers.clear()
    }
    return true
  }

  @Synchronized
  fun record(value: String, peer: String, current: () -> Boolean): Boolean {
    if (!current() || scope != value) return false
    peers.add(peer)
    return true
  }

  @Synchronized
  fun allowsLegacy(value: String, peer: String, current: () -> Boolean): Boolean =
    current() && scope == value && peer !in peers
}
