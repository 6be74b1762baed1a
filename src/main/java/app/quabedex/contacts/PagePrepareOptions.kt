package app.quabedex.contacts

import app.quabedex.models.PageLoc

/** The late location supplier a prepared page seals into its payload (none without location). */
typealias PagePrepareOptions = (suspend () -> PageLoc?)?
