/*
 * Finds the peer of a direct page and parses page_responded payloads into WsEvent.PageResponded.
 * Both peer helpers first require the owner to be the recipient; the pending variant also accepts
 * an unset toId. They then defer to _directIncomingPeer. It accepts only type 0 pages with no
 * non-zero groupId whose sender is neither the owner nor blank.
 */
package app.quabedex.services

import app.quabedex.models.Page
import app.quabedex.models.pagePayloadNickname
import app.quabedex.models.User

/** Incoming-page peer (recipient side). */
fun incomingPagePeer(page: Page, owner: String): String? =
    if (page.toId == owner) _directIncomingPeer(page, owner) else null

/**
 * Parses a `page_responded` event; returns null when `page_id` is missing.
 */
fun pageRespondedEventFromJson(json: Map<String, Any?>): WsEvent.PageResponded? {
    // Any Number is accepted, and toInt truncates it; for example, 42.0 becomes 42.
    val pageId = json["page_id"] as? Number ?: return null
    @Suppress("UNCHECKED_CAST")
    val responderJson = json["responder"] as? Map<String, Any?>
    val responder = responderJson?.let { r ->
        val u = User.fromJson(r)
        // The nickname falls back to an empty string when the payload provides none.
        u.copy(nickname = pagePayloadNickname(r, u.id) ?: "")
    }
    return WsEvent.PageResponded(
        pageId = pageId.toInt(),
        confirmed = json["confirmed"] as? Boolean ?: false,
        responder = responder,
        msg = json["msg"] as? String ?: "",
        reason = json["reason"] as? String,
        ts = (json["ts"] as? Number)?.toLong() ?: 0,
        target = PageEventTarget.fromJson(json),
        huntingRound = (json["hunting_round"] as? Number)?.toLong()
    )
}

/** Pending page peer; the page's toId may still be unset. */
fun pendingPagePeer(page: Page, owner: String): String? =
    if (page.toId == null || page.toId == owner) _directIncomingPeer(page, owner) else null

/** Sender of a direct (non-group) page, unless it is the owner or blank. */
private fun _directIncomingPeer(page: Page, owner: String): String? =
    if (page.type == 0 && (page.groupId ?: 0) == 0 && page.fromId != owner) page.fromId.takeIf { it.isNotBlank() }
    else null
