/*
 * Holds at most one pending send plus a set of addresses whose sends were abandoned. A send starts
 * with begin only when nothing is in flight and its address is not quarantined. It normally ends
 * with complete, matched by address. retire, or expire once the timeout passes, drops the flight
 * by link and quarantines its address. clear forgets both the flight and the quarantine.
 */
package app.quabedex.security

/**
 * Tracks at most one in-flight send, keyed by link identity and address.
 *
 * Link identity is authoritative for cancellation. An address is only
 * accepted when no other send is in flight, and the addresses of retired sends
 * are quarantined so a late completion for them is ignored.
 */
class NearbyNotificationFlight<T : Any>(private val timeoutMs: Long) {
  data class Flight<T>(val link: T, val address: String, val bytes: Int, val started: Long)

  private var current: Flight<T>? = null
  private val quarantined = linkedSetOf<String>()

  fun begin(link: T, address: String, bytes: Int, started: Long) {
    // Throws IllegalStateException if a send is already in flight, if the address is still
    // quarantined, or if bytes is zero or negative.
    check(!busy() && !blocked(address) && bytes > 0)
    current = Flight(link, address, bytes, started)
  }

  fun blocked(address: String): Boolean = address in quarantined

  fun complete(address: String): Flight<T>? {
    // The first completion for a quarantined address is swallowed and lifts the quarantine, so it
    // never touches a newer flight.
    if (quarantined.remove(address)) return null
    val flight = current?.takeIf { it.address == address } ?: return null
    current = null
    return flight
  }

  fun retire(link: T) {
    // Links are matched by reference identity, not equals, so an equal but distinct link object
    // retires nothing.
    val flight = current?.takeIf { it.link === link } ?: return
    // Remember the address so a later completion for it is ignored.
    quarantined += flight.address
    current = null
  }

  fun expire(now: Long): Flight<T>? {
    // Strictly greater than: with timeoutMs 5000 and started 1000, now 6000 keeps the flight and
    // 6001 expires it.
    val flight = current?.takeIf { now - it.started > timeoutMs } ?: return null
    retire(flight.link)
    return flight
  }

  fun clear() {
    current = null
    quarantined.clear()
  }

  fun busy(): Boolean = current != null

  fun quarantineCount(): Int = quarantined.size
}
