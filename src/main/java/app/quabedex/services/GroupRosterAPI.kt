/*
 * Client calls for a group roster kept as a hash-linked chain. Each function posts parameters
 * through groupRosterPost with a GroupRosterLogin, then decodes the JSON reply using the same
 * group id and login.environmentName. A snapshot carries a nonce, revision and head hash, and
 * groupRosterConfirm sends these back as expected values, so a snapshot must be read before
 * confirming or resetting. Chain reads resume from afterSequence and afterHash. Page and board
 * history reads also anchor on a GroupRosterCheckpoint, which historyChainParams checks before
 * sending and decodeRosterHistoryChain checks against the reply.
 */
package app.quabedex.services

import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCheckpoint
import app.quabedex.security.GroupRosterContext
import app.quabedex.security.GroupRosterReadArtifact
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Fetches the current roster snapshot of one group and decodes it with the requested groupId and
 * the login's environment name.
 */
internal suspend fun API.groupRosterSnapshot(
    groupId: Long,
    login: GroupRosterLogin,
): GroupRosterSnapshot {
    val json = groupRosterPost(
        "/group/roster",
        mapOf("group_id" to groupId),
        login,
    )
    return GroupRosterWire.snapshot(json, groupId, login.environmentName)
}

/**
 * Reads the chain entries that follow afterSequence/afterHash in the chain named by groupNonce;
 * unlike the history reads, no arguments are checked before the post.
 */
internal suspend fun API.groupRosterChain(
    groupId: Long,
    groupNonce: String,
    afterSequence: Long,
    afterHash: String,
    login: GroupRosterLogin,
): GroupRosterChainPage {
    val json = groupRosterPost(
        "/group/roster/chain",
        mapOf(
            "group_id" to groupId,
            "group_nonce" to groupNonce,
            "after_sequence" to afterSequence,
            "after_hash" to afterHash,
        ),
        login,
    )
    return GroupRosterWire.page(
        value = json,
        groupId = groupId,
        environment = login.environmentName,
        nonce = groupNonce,
        startSequence = afterSequence,
        hash = afterHash,
    )
}

internal suspend fun API.groupRosterConfirm(
    snapshot: GroupRosterSnapshot,
    roster: GroupRoster,
    reset: Boolean,
    login: GroupRosterLogin,
): GroupRosterSnapshot {
    // An invalid roster, or one built for an environment other than the login's, throws before any
    // request is sent.
    if (!roster.isValid() || roster.environment != login.environmentName) {
        throw GroupRosterWire.invalid()
    }
    // Both endpoints send the snapshot's nonce, revision and head hash as expectations, and the
    // reply is decoded against roster.groupId rather than the snapshot's group.
    val path = if (reset) "/group/roster/reset" else "/group/roster/confirm"
    val json = groupRosterPost(
        path,
        mapOf(
            "expected_nonce" to snapshot.nonce,
            "expected_revision" to snapshot.revision,
            "expected_head_hash" to snapshot.headHash,
            "node" to roster,
        ),
        login,
    )
    return GroupRosterWire.snapshot(json, roster.groupId, login.environmentName)
}

internal suspend fun API.groupRecipients(
    groupId: Long,
    feature: String,
    login: GroupRosterLogin,
): GroupRecipients {
    val json = groupRosterPost(
        "/group/recipients",
        mapOf("group_id" to groupId, "feature" to feature),
        login,
    )
    return decodeGroupRecipients(json)
}

/**
 * pageHistoryChainParams validates the arguments while building the body, so a bad argument throws
 * before the post.
 */
internal suspend fun API.pageHistoryChain(
    pageId: Long,
    messageId: String,
    groupId: Long,
    checkpoint: GroupRosterCheckpoint,
    groupNonce: String,
    afterSequence: Long,
    afterHash: String,
    login: GroupRosterLogin,
): GroupRosterChainPage {
    val json = groupRosterPost(
        "/page/roster/chain",
        pageHistoryChainParams(
            pageId,
            messageId,
            groupId,
            checkpoint,
            groupNonce,
            afterSequence,
            afterHash,
        ),
        login,
    )
    return decodeRosterHistoryChain(
        json,
        groupId,
        login.environmentName,
        checkpoint,
        groupNonce,
        afterSequence,
        afterHash,
    )
}

/**
 * Same validation and decoding as pageHistoryChain, except that the artifact id is sent under
 * session_id.
 */
internal suspend fun API.boardHistoryChain(
    sessionId: Long,
    messageId: String,
    groupId: Long,
    checkpoint: GroupRosterCheckpoint,
    groupNonce: String,
    afterSequence: Long,
    afterHash: String,
    login: GroupRosterLogin,
): GroupRosterChainPage {
    val json = groupRosterPost(
        "/board/roster/chain",
        historyChainParams(
            kind = GroupRosterReadArtifact.Kind.BOARD,
            artifactId = sessionId,
            messageId = messageId,
            groupId = groupId,
            checkpoint = checkpoint,
            nonce = groupNonce,
            afterSequence = afterSequence,
            hash = afterHash,
        ),
        login,
    )
    return decodeRosterHistoryChain(
        json,
        groupId,
        login.environmentName,
        checkpoint,
        groupNonce,
        afterSequence,
        afterHash,
    )
}

fun decodeGroupRecipients(raw: JsonObject): GroupRecipients {
    // Accepts either a reply wrapped in a recipients object or a bare object with the fields at
    // top level.
    val source = (raw["recipients"] as? JsonObject) ?: raw
    val targets = (source["targets"] as? JsonArray)
        ?.takeIf { it.size() <= 1024 }
        ?.map {
            // Entries may be plain strings or objects; any other element, such as a number, has no
            // safe_id and throws.
            if (it.isJsonPrimitive && it.asJsonPrimitive.isString) {
                it.asString
            } else {
                // Object entries carry the id in "safe_id".
                val safeId = (it as? JsonObject)?.get("safe_id")
                // safe_id must be present and primitive; a numeric safe_id passes and is read in
                // its string form.
                if (safeId == null || !safeId.isJsonPrimitive) {
                    throw GroupRosterWire.invalid()
                }
                safeId.asString
            }
        }
        ?: throw GroupRosterWire.invalid()
    return GroupRecipients(
        targets = targets,
        excluded = GroupRosterWire.entries(source, "excluded"),
        pending = GroupRosterWire.entries(source, "pending"),
    )
}

fun decodeRosterHistoryChain(
    raw: JsonObject,
    groupId: Long,
    environment: String,
    checkpoint: GroupRosterCheckpoint,
    nonce: String,
    afterSequence: Long,
    hash: String,
): GroupRosterChainPage {
    val page = GroupRosterWire.page(
        value = raw,
        groupId = groupId,
        environment = environment,
        nonce = nonce,
        startSequence = afterSequence,
        hash = hash,
    )
    // This check applies only when the page belongs to the checkpoint's chain (same nonce). In
    // that case the reply's head must match the checkpoint exactly: checkpoint sequence 7 with
    // reply head 8 throws. For any other nonce, the head is not compared here.
    if (nonce == checkpoint.nonce &&
        (page.headSequence != checkpoint.sequence || page.headHash != checkpoint.headHash)
    ) {
        throw GroupRosterWire.invalid()
    }
    return page
}

fun pageHistoryChainParams(
    pageId: Long,
    messageId: String,
    groupId: Long,
    checkpoint: GroupRosterCheckpoint,
    nonce: String,
    afterSequence: Long,
    hash: String,
): Map<String, Any> =
    historyChainParams(
        kind = GroupRosterReadArtifact.Kind.PAGE,
        artifactId = pageId,
        messageId = messageId,
        groupId = groupId,
        checkpoint = checkpoint,
        nonce = nonce,
        afterSequence = afterSequence,
        hash = hash,
    )

/**
 * Validates a history read request and builds its body; any broken rule throws instead of
 * returning.
 */
fun historyChainParams(
    kind: GroupRosterReadArtifact.Kind,
    artifactId: Long,
    messageId: String,
    groupId: Long,
    checkpoint: GroupRosterCheckpoint,
    nonce: String,
    afterSequence: Long,
    hash: String,
): Map<String, Any> {
    // Ids and sequences must stay below 2^53.
    if (artifactId !in 1L until 9_007_199_254_740_992L ||
        !GroupRosterContext.validMessageId(messageId) ||
        !checkpoint.isValid() ||
        checkpoint.groupId != groupId ||
        !GroupRoster.validHash(nonce) ||
        afterSequence !in 0L until 9_007_199_254_740_992L ||
        (if (afterSequence == 0L) hash.isNotEmpty() else !GroupRoster.validHash(hash)) ||
        (nonce == checkpoint.nonce && afterSequence > checkpoint.sequence)
    ) {
        // Three example inputs that reach this throw: afterSequence is 0 but hash is non-empty;
        // afterSequence is above 0 but hash is invalid; or nonce equals checkpoint.nonce with
        // afterSequence 5 while checkpoint.sequence is 3, so the read would start past the anchor.
        throw GroupRosterWire.invalid()
    }
    // The when covers both kinds, so page and board requests differ only in the key name used for
    // the id.
    val idName = when (kind) {
        GroupRosterReadArtifact.Kind.PAGE -> "page_id"
        GroupRosterReadArtifact.Kind.BOARD -> "session_id"
    }
    // The checkpoint is sent as the anchor_* fields, next to the after_* resume point.
    return mapOf(
        idName to artifactId,
        "message_id" to messageId,
        "anchor_nonce" to checkpoint.nonce,
        "anchor_sequence" to checkpoint.sequence,
        "anchor_hash" to checkpoint.headHash,
        "group_nonce" to nonce,
        "after_sequence" to afterSequence,
        "after_hash" to hash,
    )
}
