package app.quabedex.ptt

/**
 * The envelope fields of an incoming key payload (an invite, a key read or a rotation reply), or
 * null when the session id, protocol or envelope is missing.
 */
fun pttIncomingKeyFields(map: Map<String, Any?>): PttIncomingKeyFields? {
    val sessionId = map.long("session_id")?.takeIf { it > 0L } ?: return null
    val proto = map.int("e2ee_proto") ?: return null
    val envelope = map.string("e2ee_envelope")?.takeIf { it.isNotEmpty() } ?: return null
    return PttIncomingKeyFields(sessionId, proto, envelope)
}
