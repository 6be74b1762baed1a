/*
 * Builds session-preparation requests for the server and checks both the server's reply and the
 * kind strings declared inside received session envelopes. For groups, plan loads roster keys and
 * prepares once. It then asks which peers cannot receive and prepares again with those peers
 * omitted. Direct messages take a single prepare call. prepare posts a body to API.sessionPrepare,
 * resolves the returned recipients, and yields a SessionPreparation only when the reply is
 * session-bound and its id, context and lifetime match what was expected. The expected*Kind checks
 * parse an envelope's kind, match it against the post or group, and then apply initiator rules
 * through _requireInitialAuthor.
 */
package app.quabedex.security

import app.quabedex.ptt.PttKeyMetadata
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.PageWireDecoder
import com.google.gson.JsonParser
import java.util.concurrent.CancellationException

/**
 * Prepares server-bound E2EE sessions and checks the declared kinds of
 * session envelopes.
 */
object SessionBinding {
    /**
     * Sent as session_binding_proto in every prepare request body.
     */
    const val PROTO = 2L
    const val GROUP_SESSION_TYPE = 1
    /**
     * Value the server must report as expires_in; any other lifetime makes prepare reject the
     * reply.
     */
    const val PREPARE_TTL = 60L

    /**
     * Result of one prepare call. preparation stays null when the reply is not session-bound,
     * while recipients, excluded and pending still come from the reply.
     */
    data class Prepared(
        val preparation: SessionPreparation?,
        val recipients: List<String>,
        val excluded: List<RosterEntry> = emptyList(),
        val pending: List<RosterEntry> = emptyList()
    )

    /**
     * Outcome of a board kind check. draftContext holds the "draft:..." context when one was used,
     * and bound is false only for the legacy unversioned kind.
     */
    data class BoardKind(
        val kind: String,
        val draftContext: String?,
        val bound: Boolean
    )

    /**
     * Rejects with invalid_e2ee_envelope when the envelope is empty or over 49152 bytes, when
     * proto is not 1, or when kind is missing or not a JSON string. Malformed JSON or a non-object
     * root raises Gson's own exception instead.
     */
    private fun _kind(envelope: String): String {
        if (envelope.toByteArray().size !in 1..49152) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val root = JsonParser.parseString(envelope).asJsonObject
        if (IntegrationDelegation.integer(root["proto"]) != 1L) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        return root["kind"]
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }

    /**
     * Example: postId 7 with context "session:7" gives "board_session_key_v2:7:session:7", the
     * form expectedBoardKind accepts.
     */
    fun boardKind(postId: Long, context: String): String =
        "board_session_key_v2:$postId:$context"

    /**
     * Example: groupId 5, context "c" and epoch 3 give "ptt_session_key_v3:5:c:3"; expectedPttKind
     * compares against this exact string.
     */
    fun pttKind(groupId: Long, context: String, epoch: Long): String =
        "ptt_session_key_v3:$groupId:$context:$epoch"

    /**
     * Prepares a session for a direct message, or for a group after loading
     * the roster keys and excluding peers that cannot currently receive it.
     */
    suspend fun plan(
        messageKind: String,
        recipients: List<String>,
        recipientUserId: String?,
        groupId: Int?,
        keyContext: String? = null,
        draftId: String? = null,
        auth: AuthSession,
        cancelled: () -> Boolean,
        observePeers: (suspend (List<String>) -> List<RosterEntry>?)? = null
    ): SessionPlan {
        // Direct path: one prepare call, with no roster keys and nothing omitted.
        if (groupId == null) {
            val prepared = prepare(
                messageKind,
                recipients,
                recipientUserId,
                null,
                keyContext,
                draftId,
                auth = auth,
                cancelled = cancelled
            )
            return SessionPlan(prepared.preparation, recipients, emptyList())
        }
        // Keys are loaded before the first prepare, and validate is called after it and again just
        // before the plan is returned.
        val keys = SessionRosterKeys.load(groupId, auth) { if (!cancelled()) throw CancellationException("session_prepare_cancelled") }
        var omitted: List<RosterEntry> = emptyList()
        var prepared = prepare(
            messageKind, recipients, null, groupId, keyContext, draftId, omitted, auth, cancelled
        )
        keys.validate()
        // The caller's own id is dropped, so only other members are checked for availability.
        val peers = prepared.recipients.filter { it != auth.safeId }
        // A supplied observePeers replaces observeSessionPeers; if it returns null, the default
        // check runs instead.
        val unavailable = observePeers?.invoke(peers)
            ?: observeSessionPeers(peers, auth, cancelled, keys)
        // As in prepare, the flow aborts when cancelled() returns false, so the callback must keep
        // returning true for the plan to continue.
        if (!cancelled()) throw CancellationException("session_prepare_cancelled")
        if (unavailable.isNotEmpty()) {
            // Prepare again so the server leaves the unavailable peers out.
            prepared = prepare(
                messageKind, recipients, null, groupId, keyContext, draftId, unavailable, auth, cancelled
            )
            // omitted is set only after the second prepare returns, so the plan reports exactly
            // the peers that request left out.
            omitted = unavailable
        }
        if (!cancelled()) throw CancellationException("session_prepare_cancelled")
        keys.validate()
        return SessionPlan(
            prepared.preparation,
            prepared.recipients,
            omitted,
            prepared.excluded,
            prepared.pending,
            keys
        )
    }

    suspend fun prepare(
        messageKind: String,
        recipients: List<String>,
        recipientUserId: String?,
        groupId: Int?,
        keyContext: String? = null,
        draftId: String? = null,
        omitted: List<RosterEntry> = emptyList(),
        auth: AuthSession,
        cancelled: () -> Boolean
    ): Prepared {
        // Checked before and after each suspending step; a false result from cancelled() throws
        // CancellationException.
        if (!cancelled()) throw CancellationException("session_prepare_cancelled")
        // Only direct messages observe recipients here; group peers are observed in plan.
        if (groupId == null) E2EEEnvelope.observePeers(recipients, cancelled, false)
        if (!cancelled()) throw CancellationException("session_prepare_cancelled")
        val body = mutableMapOf<String, Any>(
            "kind" to messageKind,
            "session_binding_proto" to PROTO
        )
        if (recipientUserId != null) body["to_user_id"] = recipientUserId
        if (groupId != null) body["group_id"] = groupId
        if (keyContext != null) body["key_context"] = keyContext
        if (draftId != null) body["draft_id"] = draftId
        // omitted is sent only for group requests and is ignored for direct messages even when
        // non-empty.
        if (groupId != null && omitted.isNotEmpty()) {
            body["omitted"] = GroupSessionRecipients.wire(omitted)
        }
        val result = API.sessionPrepare(body, auth.safeId to auth.token)
        if (!cancelled()) throw CancellationException("session_prepare_cancelled")
        // A server error becomes SessionPreparationFailure. It carries the error that
        // storageOmissionError derives from the result and omitted when there is one, or else the
        // raw result.
        val prepared = when (result) {
            is ApiResult.Success -> result.data as Map<String, Any?>
            is ApiResult.Error -> throw SessionPreparationFailure(
                GroupSessionRecipients.storageOmissionError(result, omitted) ?: result
            )
        }
        val protocol = PageWireDecoder.protocol(prepared["session_binding_proto"])
        // resolve takes the protocol, the requested and returned recipients, the caller's id, the
        // omitted peers and whether this is a group; a null result rejects the reply.
        val resolution = GroupSessionRecipients.resolve(
            protocol,
            recipients,
            (prepared["recipients"] as? List<String>),
            auth.safeId,
            omitted,
            groupId != null
        ) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val preparedRecipients = resolution.recipients
        // Both excluded and pending must parse as roster lists; if entries cannot parse either
        // one, the reply is rejected.
        val excluded = GroupSessionRecipients.entries(prepared["excluded"])
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val pending = GroupSessionRecipients.entries(prepared["pending"])
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // Unbound reply: no preparation is returned and only the recipient lists are kept. The
        // downgrade is logged only for groups that ended up with fewer recipients than requested.
        if (!resolution.bound) {
            if (groupId != null && preparedRecipients.size < recipients.size) {
                Logger.info(
                    "Session binding downgraded; sealing to server owners only",
                    "SessionBinding"
                )
            }
            return Prepared(null, preparedRecipients, excluded, pending)
        }

        val sessionId = PageWireDecoder.protocol(prepared["session_id"])
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val context = prepared["key_context"] as? String
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // For ptt the expected context is the caller's keyContext. Otherwise it is
        // "draft:<draftId>", or "session:<id>" when there is no draft. Example: sessionId 42 with
        // no draftId expects "session:42".
        val expectedContext = if (messageKind == "ptt") keyContext
        else draftId?.let { "draft:$it" } ?: "session:$sessionId"
        val ttl = PageWireDecoder.protocol(prepared["expires_in"])
        // The id must be a positive Int, the lifetime must equal PREPARE_TTL and the context must
        // match exactly; any mismatch rejects the whole reply.
        if (sessionId !in 1L..Int.MAX_VALUE || ttl != PREPARE_TTL ||
            context != expectedContext
        ) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        return Prepared(
            SessionPreparation(sessionId, context, preparedRecipients),
            preparedRecipients,
            excluded,
            pending
        )
    }

    /**
     * Lost always rejects. Recorded requires a non-blank authorId that is in the recorded set.
     * Never is accepted only when allowStateless is true.
     */
    private fun _requireInitialAuthor(
        authorId: String?,
        initiators: SessionInitiators,
        allowStateless: Boolean
    ) {
        when (initiators) {
            SessionInitiators.Lost ->
                throw E2EEEnvelopeException("invalid_e2ee_envelope")
            is SessionInitiators.Recorded -> {
                if (authorId.isNullOrBlank() || authorId !in initiators.initiators) {
                    throw E2EEEnvelopeException("invalid_e2ee_envelope")
                }
            }
            SessionInitiators.Never -> if (!allowStateless) {
                throw E2EEEnvelopeException("invalid_e2ee_envelope")
            }
        }
    }

    /**
     * Convenience form: a null initiator becomes an empty set before the set overload is called.
     */
    fun expectedBoardKind(
        encoded: String,
        postId: Long,
        expectedContext: String? = null,
        authorId: String?,
        initiator: String?
    ): BoardKind =
        expectedBoardKind(
            encoded,
            postId,
            expectedContext,
            authorId,
            if (initiator != null) setOf(initiator) else emptySet()
        )

    /**
     * Wraps the set with SessionInitiators.of and delegates to the main check.
     */
    fun expectedBoardKind(
        encoded: String,
        postId: Long,
        expectedContext: String? = null,
        authorId: String?,
        initiators: Set<String>
    ): BoardKind =
        expectedBoardKind(encoded, postId, expectedContext, authorId, SessionInitiators.of(initiators))

    /**
     * Checks a board envelope's declared kind. Session-bound kinds must
     * carry a "session:N" context for this post or a valid "draft:..." one.
     */
    fun expectedBoardKind(
        encoded: String,
        postId: Long,
        expectedContext: String? = null,
        authorId: String?,
        initiators: SessionInitiators
    ): BoardKind {
        val kind = _kind(encoded)
        // The legacy unversioned kind passes only with a Recorded initiator set that contains
        // authorId, and it is reported as unbound.
        if (kind == "board_session_key") {
            _requireInitialAuthor(authorId, initiators, false)
            return BoardKind(kind, null, false)
        }
        val prefix = "board_session_key_v2:$postId:"
        if (!kind.startsWith(prefix)) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // Example: postId 7 and kind "board_session_key_v2:7:draft:abc" leave context "draft:abc".
        // It passes when validDraftContext accepts it and any expectedContext equals it.
        val context = kind.removePrefix(prefix)
        // A session context must name this post's id, so "session:8" under post 7 is rejected.
        val allowedContext = context == "session:$postId" ||
            (context.startsWith("draft:") && validDraftContext(context))
        if (!allowedContext || (expectedContext != null && context != expectedContext)) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        // Bound kinds allow a Never initiator, unlike the legacy kind.
        _requireInitialAuthor(authorId, initiators, true)
        return BoardKind(
            kind,
            context.takeIf { context.startsWith("draft:") },
            true
        )
    }

    /**
     * A null initiator becomes an empty set, which the set overload then wraps with
     * SessionInitiators.of.
     */
    fun expectedPttKind(
        encoded: String,
        groupId: Long,
        metadata: PttKeyMetadata,
        initiator: String?
    ): String =
        expectedPttKind(
            encoded,
            groupId,
            metadata,
            if (initiator != null) setOf(initiator) else emptySet()
        )

    fun expectedPttKind(
        encoded: String,
        groupId: Long,
        metadata: PttKeyMetadata,
        initiators: Set<String>
    ): String =
        expectedPttKind(encoded, groupId, metadata, SessionInitiators.of(initiators))

    /** Checks a PTT envelope's declared kind against the group and key metadata. */
    fun expectedPttKind(
        encoded: String,
        groupId: Long,
        metadata: PttKeyMetadata,
        initiators: SessionInitiators
    ): String {
        val kind = _kind(encoded)
        val v3 = pttKind(groupId, metadata.context, metadata.epoch)
        // Versioned PTT kind: only epoch 1 needs an initiator check, and even then a Never
        // initiator is allowed.
        if (kind == v3) {
            if (metadata.epoch == 1L) {
                _requireInitialAuthor(metadata.authorId, initiators, allowStateless = true)
            }
            return v3
        }
        // Otherwise the kind must equal the metadata's own kind string for this group, and the
        // initiator check is strict.
        val contextKind = metadata.kind(groupId)
        if (kind != contextKind) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        _requireInitialAuthor(metadata.authorId, initiators, allowStateless = false)
        return contextKind
    }

    /** A draft context: "draft:" prefix, 7..102 UTF-8 bytes, no NUL or line breaks. */
    fun validDraftContext(context: String): Boolean {
        // "draft:" is 6 bytes, so the 7..102 range leaves 1 to 96 bytes after it. The size counts
        // UTF-8 bytes, not characters.
        if (!context.startsWith("draft:")) return false
        val size = context.toByteArray().size
        if (size !in 7..102) return false
        // NUL, LF and CR are refused anywhere in the context, prefix included.
        return context.none { it == '\u0000' || it == '\n' || it == '\r' }
    }
}
