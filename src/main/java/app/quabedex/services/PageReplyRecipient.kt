/*
 * Returns the reply recipient for a decoded page only when it matches the target on bound kind,
 * id, type, group and sender and is readable and unarchived; otherwise returns null.
 */
@file:JvmName("PageReplyTargetKt")

package app.quabedex.services

import app.quabedex.models.Page

internal fun pageReplyRecipientFor(
    target: PageReplyTarget,
    decoded: Map<String, Any?>,
): String? {
    // An absent or empty bound kind rejects the target before any decoded field is read.
    val boundKind = target.boundKind?.takeIf { it.isNotEmpty() } ?: return null
    if (target.sender.isBlank()) {
        return null
    }
    if (
        decoded["local_unencrypted"] == true ||
            decoded["local_content_error"] != null
    ) {
        return null
    }
    if (decoded["local_archived_key"] == true) {
        return null
    }
    if (decoded["local_bound_kind"] != boundKind) {
        return null
    }
    // Target ids are widened to Long so they compare equal to the protocol values.
    if (PageWireDecoder.protocol(decoded["id"]) != target.pageId.toLong()) {
        return null
    }
    if (PageWireDecoder.protocol(decoded["type"]) != target.type.toLong()) {
        return null
    }
    if (Page.fromJson(decoded).groupId != target.groupId) {
        return null
    }
    // The recipient must equal the target's sender exactly.
    return pageReplyRecipient(decoded).takeIf { it == target.sender }
}
