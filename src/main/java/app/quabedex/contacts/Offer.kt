package app.quabedex.contacts

import app.quabedex.events.EventBase

/**
 * Offer to [target], taken at [nowMs].
 */
internal data class Offer(val target: CancelSendTarget, val nowMs: Long) : EventBase()
