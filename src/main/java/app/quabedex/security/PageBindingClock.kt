/*
 * Supplies current seconds through replaceable internal functions; sendNow falls back to system
 * epoch seconds when the source returns null.
 */
package app.quabedex.security

import app.quabedex.services.PageExpiryClock

object PageBindingClock
{
  @Volatile
  internal var source : () -> Long? = { PageExpiryClock.shared.nowSeconds() }

  @Volatile
  internal var wall : () -> Long = { PageExpiryClock.shared.wallSeconds() }

  fun now() : Long? = source()

  fun sendNow() : Long = now()
      ?: (System.currentTimeMillis() / 1000)
}
