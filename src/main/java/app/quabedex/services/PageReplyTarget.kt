/*
 * Captures a loaded page's identity and checks a freshly decoded wire map against it before
 * yielding a reply address. of stores a null boundKind for pages with a content error, legacy
 * unencrypted content or an archived key. pageReplyRecipientFor then returns null for those pages.
 */
package app.quabedex.services

import app.quabedex.models.Page

/** The reading identity of a loaded page; anything less than a full match is not a reply target. */
data class PageReplyTarget(
    val pageId: Int,
    val sender: String,
    val type: Int,
    val groupId: Int?,
    val boundKind: String?,
) {
    companion object {
        fun of(page: Page): PageReplyTarget = PageReplyTarget(
            page.id, page.fromId, page.type, page.groupId,
            page.boundKind.takeUnless {
                page.contentError != null || page.legacyUnencrypted || page.decryptedWithArchivedKey
            },
        )
    }
}

/** Returns the address only when the current wire refers to the loaded page and a direct reply to its author is permitted. */
fun pageReplyRecipientFor(target: PageReplyTarget, decoded: Map<String, Any?>): String? {
    val boundKind = target.boundKind?.takeIf { it.isNotEmpty() } ?: return null
    if (target.sender.isBlank()) return null
    // Any local flag showing unreadable content on the wire rejects the reply.
    if (decoded["local_unencrypted"] == true ||
        decoded["local_content_error"] != null ||
        decoded["local_archived_key"] == true
    ) return null
    if (decoded["local_bound_kind"] != boundKind) return null
    // id and type are compared as Long after decoding; values that cannot be decoded reject the
    // reply.
    val id = PageWireDecoder.protocol(decoded["id"]) ?: return null
    if (id != target.pageId.toLong()) return null
    val type = PageWireDecoder.protocol(decoded["type"]) ?: return null
    if (type != target.type.toLong()) return null
    if (Page.fromJson(decoded).groupId != target.groupId) return null
    // The recipient must also equal the stored sender, not merely be present.
    return pageReplyRecipient(decoded)?.takeIf { it == target.sender }
}
