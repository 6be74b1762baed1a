/*
 * Wraps a fixed PageLoc in a suspend provider that returns it.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

private fun huntingFixed(fixed: PageLoc): suspend () -> PageLoc? = { fixed }
