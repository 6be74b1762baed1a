/*
 * Opens encrypted group roster pages through a shared roster reader, and turns raw wire maps into
 * page envelopes. Selecting, cancelling and validating pass straight to GroupRosterReads. open
 * hands that reader a closure that opens the envelope with the injected box opener, then unpacks
 * the resulting pair and its receipt. The companion's parse throws on malformed wire fields and
 * returns null when the raw text has no roster_proof. Otherwise it builds metadata for
 * GroupRosterPageEnvelope.parse.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.E2EEEnvelopeV1
import app.quabedex.security.GroupRosterJSON
import app.quabedex.security.GroupRosterPageEnvelope
import app.quabedex.security.GroupRosterReadArtifact
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.SodiumBox

class GroupRosterPageReads private constructor(
    private val reads: GroupRosterReads,
    private val openBox: (SodiumBox, IdentityPublicKey) -> ByteArray?
) {
    /**
     * Result of open: the opened envelope, its decrypted payload, and the receipt that
     * validate(receipt) can check later.
     */
    data class Opened(
        val value: E2EEEnvelopeV1,
        val payload: ByteArray,
        val receipt: GroupRosterReader.Receipt
    )

    constructor(
        readLogin: () -> GroupRosterLogin?,
        identity: () -> IdentityPublicKey?,
        makeReader: (GroupRosterLogin, IdentityPublicKey, () -> Boolean) -> GroupRosterReader,
        openBox: (SodiumBox, IdentityPublicKey) -> ByteArray?
    ) : this(GroupRosterReads(readLogin, identity, makeReader), openBox)

    fun select(groupId: Long) = reads.select(groupId)

    fun cancel() = reads.cancel()

    fun validate(budget: GroupRosterReadBudget) = reads.validate(budget)

    fun validate(receipt: GroupRosterReader.Receipt) = reads.validate(receipt)

    suspend fun open(
        envelope: GroupRosterPageEnvelope,
        budget: GroupRosterReadBudget
    ): Opened {
        /**
         * The shared reads supply the node and key to the closure, which decrypts with the box
         * opener given at construction; the value comes back as a pair of envelope and payload.
         */
        val opened = reads.open(
            envelope,
            budget
        ) { node, key ->
            // A box that does not open is an invalid envelope.
            envelope.open(node, key) { box, k -> openBox(box, k) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope") }
        }
        return Opened(opened.value.first, opened.value.second, opened.receipt)
    }

    companion object {
        /**
         * Built once on first use, for PAGE artifacts, with IdentityKeyMgr's box opener.
         */
        val shared: GroupRosterPageReads by lazy {
            GroupRosterPageReads(
                GroupRosterReads.create(GroupRosterReadArtifact.Kind.PAGE),
                IdentityKeyMgr::openBox
            )
        }

        fun parse(
            wire: Map<String, Any?>,
            raw: String,
            environment: String,
            recipientId: String
        ): GroupRosterPageEnvelope? {
            // Raw JSON that can be read but has no roster_proof field makes parse return null
            // rather than an envelope; raw text whose fields cannot be extracted skips this and
            // goes on to the strict checks below.
            if (permitsLegacy(raw)) return null
            val id = parseOptionalString(wire, "from_id")
            // A present from key must be a map holding a non-empty safe_id, or parse fails; an
            // absent from key contributes nothing.
            val safe = if (wire.containsKey("from")) {
                val from = wire["from"] as? Map<*, *> ?: invalid()
                parseOptionalString(from, "safe_id") ?: invalid()
            } else {
                null
            }
            // The sender must be identified by from_id or from.safe_id.
            if (id == null && safe == null) invalid()
            val sender = pageSenderOf(wire) ?: invalid()
            // When a group object is present, its id must decode and equal the envelope's
            // group_id, which must itself decode or parse fails.
            if (wire.containsKey("group")) {
                val group = wire["group"] as? Map<*, *> ?: invalid()
                val groupID = PageWireDecoder.protocol(group["id"])
                val envelopeGroup = parseInteger(wire, "group_id")
                if (groupID == null || groupID != envelopeGroup) invalid()
            }
            val delivery = parseInteger(wire, "delivery")
            val type = parseOptionalString(wire, "message_type")
            // For example, delivery 1 requires message_type notification, and any other delivery
            // value requires page; a missing message_type skips this check.
            val expected = if (delivery == 1L) "notification" else "page"
            if (type != null && type != expected) invalid()
            val metadata = GroupRosterPageEnvelope.Metadata(
                parseInteger(wire, "id"),
                parseInteger(wire, "group_id"),
                parseInteger(wire, "type"),
                delivery,
                parseInteger(wire, "e2ee_proto"),
                sender
            )
            return GroupRosterPageEnvelope.parse(
                raw,
                metadata,
                environment,
                recipientId
            )
        }

        /**
         * Any exception from field extraction yields false, so only a readable body that lacks
         * roster_proof counts as legacy.
         */
        fun permitsLegacy(raw: String): Boolean = try {
            !GroupRosterJSON.fields(
                raw,
                49152,
                false,
                "roster_proof"
            ).containsKey("roster_proof")
        } catch (error: Exception) {
            false
        }

        private fun invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")

        private fun parseInteger(map: Map<String, Any?>, key: String): Long =
            PageWireDecoder.protocol(map[key]) ?: invalid()

        /**
         * An absent key gives null, but a present key whose value is not a non-empty string
         * throws.
         */
        private fun parseOptionalString(map: Map<*, *>, key: String): String? {
            if (!map.containsKey(key)) return null
            return (map[key] as? String)?.takeIf(String::isNotEmpty) ?: invalid()
        }
    }
}
