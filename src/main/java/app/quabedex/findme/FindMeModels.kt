/*
 * Coerces loosely typed server map fields and decides whether a member's ping row still counts as
 * live activity.
 */
package app.quabedex.findme

import app.quabedex.models.Contact
import app.quabedex.models.serverRowsBySafeId
import app.quabedex.pages.senderLabel

const val LOCATION_PROTO_CURRENT = 3
fun findMeMemberRows(members: List<Map<String, Any?>>, idKey: String) = members.serverRowsBySafeId { it.locStr(idKey) ?: "" }

/**
 * A row counts only while pending or approved; with lat present it needs positive lat and request
 * id and, unless approved, a request id above approved (approved 5: request 6 passes, 5 fails);
 * without lat, non-blank encrypted suffices.
 */
fun findMePingActivityAllowed(status: String?, lat: Long?, encrypted: String?, requestId: Long?, approved: Long?): Boolean =
    (status == "pending" || status == "approved") && if (lat != null) lat > 0L && requestId != null && requestId > 0L && (status == "approved" || approved == null || requestId > approved) else !encrypted.isNullOrBlank()
fun Map<String, Any?>.locBool(key: String) = when (val v = this[key]) { is Boolean -> v; is Number -> v.toInt() == 1; is String -> v == "true" || v == "1"; else -> false }
fun Map<String, Any?>.locInt(key: String) = when (val v = this[key]) { is Number -> v.toInt(); is String -> v.toIntOrNull(); else -> null }
fun Map<String, Any?>.locLong(key: String) = when (val v = this[key]) { is Number -> v.toLong(); is String -> v.toLongOrNull(); else -> null }
fun Map<String, Any?>.locStr(key: String) = this[key] as? String

fun LocationViewRequest.viewerName(contacts: List<Contact>, unknown: String) = senderLabel(viewerId, viewerNickname, unknown, contacts)
