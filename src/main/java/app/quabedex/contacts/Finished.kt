package app.quabedex.contacts

import app.quabedex.events.EventBase

/**
 * The page with [pageId] has finished.
 */
internal data class Finished(val pageId: Int) : EventBase()
