package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.IntegrationDelegationHistory
import app.quabedex.security.IntegrationDelegationId

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.util.concurrent.CancellationException

internal object IntegrationDelegationReads {
    // Exact-identity history is a bounded authority query, not a persisted
    // snapshot. Chunking preserves "all rows or nothing" while keeping each
    // request and response tightly bounded; malformed rows fail closed.
    private const val MAX_BATCH = 200
    private const val MAX_ITEM_ENVELOPE_BYTES = 48 * 1024
    private const val MAX_RESPONSE_BYTES = MAX_BATCH * MAX_ITEM_ENVELOPE_BYTES

    suspend fun load(
        delegations: List<IntegrationDelegation>,
        query: suspend (List<Map<String, Any>>) -> ApiResult<JsonObject> =
            API::integrationDelegationHistory,
    ): Map<IntegrationDelegationId, IntegrationDelegationHistory> {
        // A malformed boundary value must not enter the wire.
        if (delegations.any { !it.isValid() }) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val result = linkedMapOf<IntegrationDelegationId, IntegrationDelegationHistory>()
        // Each id is queried once.
        val requested = linkedSetOf<IntegrationDelegationId>()
        delegations.filter { requested.add(it.id) }.chunked(MAX_BATCH).forEach { chunk ->
            result.putAll(_loadBatch(chunk, query))
        }
        return result
    }

    private suspend fun _loadBatch(
        delegations: List<IntegrationDelegation>,
        query: suspend (List<Map<String, Any>>) -> ApiResult<JsonObject>,
    ): Map<IntegrationDelegationId, IntegrationDelegationHistory> {
        if (delegations.isEmpty()) return emptyMap()
        // A malformed caller object must not enter the wire: one current row
        // yields at most one historical row.
        if (delegations.size > MAX_BATCH || delegations.any { !it.isValid() }) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val requested = delegations.mapTo(linkedSetOf()) { it.id }
        val identities = requested.map { id ->
            mapOf(
                "owner_id" to id.ownerId,
                "api_key_id" to id.apiKeyId,
                "delegate_version" to id.delegateVersion,
            )
        }
        return when (val result = query(identities)) {
            is ApiResult.Success -> {
                val response = result.data as JsonObject
                // Validate against the transport budget: a compromised cloud
                // must not force an unbounded local allocation before the
                // contract is inspected.
                if (response.toString().toByteArray(Charsets.UTF_8).size >
                    MAX_RESPONSE_BYTES
                ) {
                    throw E2EEEnvelopeException("invalid_e2ee_envelope")
                }
                val values = response.get("certificates")
                if (values == null || !values.isJsonArray || values.asJsonArray.size() > requested.size) {
                    throw E2EEEnvelopeException("invalid_e2ee_envelope")
                }
                val historyById = linkedMapOf<IntegrationDelegationId, IntegrationDelegationHistory>()
                values.asJsonArray.forEach { value ->
                    if (!value.isJsonObject) {
                        throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    }
                    val object_ = value.asJsonObject
                    val certificateValue = object_.get("certificate")
                        ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    if (!certificateValue.isJsonObject) {
                        throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    }
                    val delegation = IntegrationDelegation.parse(certificateValue.asJsonObject)
                    // An absent value is a malformed authority row.
                    val revokedAt = IntegrationDelegation.integer(object_.get("revoked_at"))
                        ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    if (!delegation.isValid() ||
                        delegation.id !in requested ||
                        historyById.containsKey(delegation.id) ||
                        revokedAt < 0
                    ) {
                        // One canonical historical record per exact current id;
                        // unknown or duplicate rows must not choose between
                        // competing revocation facts.
                        throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    }
                    historyById[delegation.id] =
                        IntegrationDelegationHistory(delegation, revokedAt)
                }
                historyById
            }
            is ApiResult.Error -> throw E2EEEnvelopeException("e2ee_unavailable")
        }
    }

    // Collects the valid delegation certificates carried by protocol-2
    // envelopes, one per id.
    fun certificates(rows: List<Map<String, Any?>>): List<IntegrationDelegation> {
        val result = linkedMapOf<IntegrationDelegationId, IntegrationDelegation>()
        rows.forEach { row ->
            if (PageWireDecoder.protocol(row["e2ee_proto"]) != 2L) {
                return@forEach
            }
            val envelope = row["e2ee_envelope"] as? String ?: return@forEach
            if (!GroupRosterPageReads.permitsLegacy(envelope) ||
                envelope.toByteArray(Charsets.UTF_8).size > MAX_ITEM_ENVELOPE_BYTES
            ) {
                return@forEach
            }
            // A malformed envelope is skipped locally; full content decoding
            // still rejects the record.
            try {
                val wire = JsonParser.parseString(envelope).asJsonObject
                if (IntegrationDelegation.integer(wire["proto"]) != 2L) {
                    return@forEach
                }
                val delegation = IntegrationDelegation.parse(wire["delegation"].asJsonObject)
                if (delegation.isValid()) result[delegation.id] = delegation
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.warning(
                    "Delegated history lookup skipped invalid envelope; content decoding still rejects the record",
                    "IntegrationDelegationReads",
                )
            }
        }
        return result.values.toList()
    }
}
