/*
 * Turns loosely typed payload maps and list items into PttActiveSession and PttIncomingCall
 * values. The small Map readers below do the key lookups: they accept numbers or numeric strings
 * and return null or empty on a missing or mistyped value. Counts are clamped so that joined never
 * exceeds a total of at least 1. pttIncomingActivity builds on makePttIncomingCall and keeps only
 * one-to-one calls sent to the given uid.
 */
package app.quabedex.ptt

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.senderNickname as nicknameFromPayload

/**
 * Total is forced to at least 1, so joined is clamped into 0..total; speakers is copied unclamped,
 * unlike the map-based overload.
 */
fun PttListActiveItem.toActiveSession(): PttActiveSession {
  val total = maxOf(members_count, 1)
  return PttActiveSession(
    sessionId = id,
    type = type,
    fromSafeId = from.safeId,
    payloadNickname = from.displayName,
    toId = to_id,
    groupId = group_id,
    groupName = group_name,
    joinedCount = clampCount(joined_count, total),
    totalCount = total,
    speakersCount = speakers_count,
    startedAt = ts_a,
  )
}

/**
 * Returns null only when the id key is missing or unparsable. A missing joined count becomes 1,
 * speakers are capped at 4, and startedAt falls back to the current epoch seconds; e.g.
 * members_count 0 and joined_count 5 give total 1 and joined 1.
 */
fun Map<String, Any?>.toActiveSession(idKey: String, typeKey: String): PttActiveSession? {
  val id = long(idKey) ?: return null
  val from = map("from")
  // The nested "from" map wins over the flat from_safe_id key; if neither is present the id is
  // empty.
  val fromSafeId = from?.string("safe_id") ?: string("from_safe_id").orEmpty()
  val total = maxOf(int("members_count") ?: 1, 1)
  return PttActiveSession(
    sessionId = id,
    type = int(typeKey) ?: 0,
    fromSafeId = fromSafeId,
    payloadNickname = nicknameFromPayload(fromSafeId, this),
    toId = string("to_id"),
    groupId = int("group_id"),
    groupName = string("group_name"),
    joinedCount = clampCount(int("joined_count") ?: 1, total),
    totalCount = total,
    speakersCount = clampCount(int("speakers_count") ?: 0, 4),
    startedAt = long("ts_a") ?: (System.currentTimeMillis() / 1000L),
  )
}

/**
 * A max below 1 is raised to 1, so clampCount(7, 0) gives 1 and clampCount(-2, 5) gives 0.
 */
internal fun clampCount(value: Int, max: Int): Int =
  (value).coerceIn(0, maxOf(max, 1))

/** True when there is no active session or it differs from the WS session. */
fun pttViewOwnsExit(activeSessionId: Long?, wsSessionId: Long): Boolean =
  activeSessionId == null || activeSessionId != wsSessionId

/** Sender's safe id and `ts_a` of an incoming unicast call addressed to [myUid], or null. */
fun pttIncomingActivity(payload: Map<String, Any?>, myUid: String?): Pair<String, Long>? {
  val inc = makePttIncomingCall(payload) ?: return null
  // A call is one-to-one only when type is 0 and group_id is absent or 0.
  if (myUid == null || inc.type != 0 || (inc.groupId ?: 0) != 0) {
    return null
  }
  if (inc.toId != myUid) {
    return null
  }
  val sid = payload.long("ts_a") ?: return null
  // A blank sender or a sender equal to myUid yields null.
  val fromSafe = inc.fromSafeId.takeIf { it.isNotBlank() && it != myUid } ?: return null
  return Pair(fromSafe, sid)
}

fun makePttIncomingCall(payload: Map<String, Any?>): PttIncomingCall? {
  val sessionId = payload.long("session_id") ?: return null
  val from = payload.map("from")
  val fromSafe = from?.string("safe_id") ?: payload.string("from_safe_id") ?: payload.string("from_id").orEmpty()
  // Nickname falls back through three keys, then the sender's safe id, then a resolved "Unknown"
  // string.
  val fromNick = from?.string("nickname") ?: payload.string("from_nickname") ?: payload.string("nickname")
    ?: fromSafe.ifBlank { AppContextHolder.context?.let { StringResolver.resolve(it, "Unknown") } ?: "Unknown" }
  val type = payload.int("type_n") ?: 0
  return PttIncomingCall(
    sessionId = sessionId,
    fromSafeId = fromSafe,
    fromNickname = fromNick,
    type = type,
    toId = payload.string("to_id"),
    groupId = payload.int("group_id"),
    groupName = payload.string("group_name"),
    payloadNickname = nicknameFromPayload(fromSafe, payload),
  )
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.map(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

fun Map<String, Any?>.string(key: String): String? = this[key] as? String

/**
 * Fractional values are truncated toward zero, while a String must parse as a whole integer, so
 * "3.0" gives null.
 */
fun Map<String, Any?>.int(key: String): Int? = when (val v = this[key]) {
  is Int -> v
  is Long -> v.toInt()
  is Double -> v.toInt()
  is Float -> v.toInt()
  is Number -> v.toInt()
  is String -> v.toIntOrNull()
  else -> null
}

fun Map<String, Any?>.long(key: String): Long? = when (val v = this[key]) {
  is Long -> v
  is Int -> v.toLong()
  is Double -> v.toLong()
  is Float -> v.toLong()
  is Number -> v.toLong()
  is String -> v.toLongOrNull()
  else -> null
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.list(key: String): List<Map<String, Any?>> =
  (this[key] as? List<Map<String, Any?>>) ?: emptyList()

fun Map<String, Any?>.stringList(key: String): List<String> =
  (this[key] as? List<*>)?.mapNotNull { it as? String } ?: emptyList()

/**
 * Only the exact lowercase strings "true" and "false" are accepted; any other value gives null.
 */
fun Map<String, Any?>.bool(key: String): Boolean? = when (val v = this[key]) {
  is Boolean -> v
  is String -> when (v) {
    "true" -> true
    "false" -> false
    else -> null
  }
  else -> null
}
