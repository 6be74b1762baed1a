package app.quabedex.services

import app.quabedex.models.PageLoc

/** Suspend supplier that always yields the caller's fixed hunting location. */
internal fun fixedHuntingLocation(fixed: PageLoc): suspend () -> PageLoc = { fixed }
