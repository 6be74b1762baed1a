/*
 * Returns a suspending lambda that yields the given location on every call.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

private fun directFixed(fixed: PageLoc): suspend () -> PageLoc = { fixed }
