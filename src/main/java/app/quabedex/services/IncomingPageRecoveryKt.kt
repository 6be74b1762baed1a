@file:JvmName("IncomingPageRecoveryKt")

package app.quabedex.services

/**
 * Build a [BlockedIncomingPage] from the delivered row, or null when the row does
 * not carry enough to recover it.
 */
fun blockedIncomingPageOf(row: Map<String, Any?>, reason: UnreadableReason): BlockedIncomingPage? {
    val pageId = PageWireDecoder.protocol(row["id"] ?: row["page_id"])?.toInt() ?: return null
    if (pageId <= 0) return null
    val fromId = pageRowAuthor(row) ?: return null
    if (fromId.isBlank()) return null
    val expiresAt = PageWireDecoder.protocol(row["expires_at"]) ?: return null
    val from = row["from"] as? Map<*, *>
    val fromNick = (from?.get("nickname") as? String) ?: (row["from_nickname"] as? String)
    val groupId = (PageWireDecoder.protocol(row["group_id"]))?.toInt()?.takeIf { it > 0 }
    val createdAt = PageWireDecoder.protocol(row["ts_a"]) ?: 0L
    return BlockedIncomingPage(
        pageId = pageId,
        fromId = fromId,
        fromNickname = if (fromNick.isNullOrBlank()) null else fromNick,
        groupId = groupId,
        tsA = createdAt,
        expiresAt = expiresAt,
        reason = reason,
    )
}
