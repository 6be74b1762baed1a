/*
 * Wraps a page location as a suspending supplier that always returns it.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

private fun broadcastFixed(fixed: PageLoc): suspend () -> PageLoc = { fixed }
