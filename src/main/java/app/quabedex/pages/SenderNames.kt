/*
 * Resolves a message sender's display name and nickname. The nickname is read from a nested "from"
 * map first, and from legacy top-level fields only when that map names no safe_id. Legacy fields
 * count only when one of them equals the sender ID.
 */
package app.quabedex.pages

import app.quabedex.models.pagePayloadNickname
import shared.resolveMemberLabel

// 旧消息顶层的发送方安全 ID 字段。
private val SAFE_ID_KEYS = listOf("from_safe_id", "from_id")

// 旧消息顶层的发送方昵称字段。
private val NICKNAME_KEYS = listOf("from_nickname", "nickname")

/** 返回发送方的显示名；发送方 ID 为空时返回未知标签。 */
fun senderLabel(
    sender: String,
    nickname: String?,
    unknown: String,
    contacts: List<ContactInfo>,
): String =
    if (sender.isEmpty()) {
        // 发送方未知时，显示未知用户标签。
        unknown
    } else {
        resolveMemberLabel(
            safeId = sender,
            contacts = contacts,
            fallbackNickname = nickname,
        ).label
    }

/** 从消息负载中读取发送方昵称，优先使用嵌套的 from 字段。 */
fun senderNickname(
    sender: String,
    payload: Map<String, Any?>,
): String? {
    if (sender.isEmpty()) {
        // 没有发送方 ID 时，不从 payload 猜昵称。
        return null
    }

    val from = payload["from"] as? Map<*, *>
    // The receiver may be null here, because "from" can be missing or not a map.
    val nested = pagePayloadNickname(from, sender)
    if (nested != null) {
        return nested
    }

    val nestedSafeId = from?.get("safe_id") as? String
    if (nestedSafeId != null) {
        // 嵌套结构已声明发送方时，不使用顶层字段。
        return null
    }

    // 兼容旧消息的顶层字段：安全 ID 匹配时取第一个非空白昵称。
    return SAFE_ID_KEYS.any { payload[it] == sender }
        .takeIf { it }
        ?.let {
            // For example, with sender "abc", from_id "abc", from_nickname "  " and nickname
            // "Ann", the blank value is skipped and "Ann" is returned.
            NICKNAME_KEYS.firstNotNullOfOrNull { key ->
                (payload[key] as? String)?.takeIf(String::isNotBlank)
            }
        }
}
