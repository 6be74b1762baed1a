/*
 * Turns page wire rows (string-keyed maps) into domain result maps by stripping local-only keys
 * and reading `e2ee_proto`. Unencrypted rows pass through flagged, unless the frame is live. For
 * protocol 1 or 2 it finds the sender, works out the bound kind and, for live frames, may verify
 * the peer. It then opens the page envelope through the roster opener or `_page`, records the
 * binding, fills `msg`, `reason` and `loc`, and opens reply envelopes without failing the frame.
 * Thrown failures become an `ApiResult.Error`, logged with the last `ReceiveStage` reached.
 * `history` and `pending` wrap `decode` for the two render sites.
 */
package app.quabedex.services

import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.models.PagePayload
import app.quabedex.models.PagePayloadInvalidException
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.PageBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Decodes page wire frames into domain results. Page and reply envelopes are
 * opened through the injected [open] (or [verifiedOpen] / [openArchived]);
 * only a domain ApiResult is returned.
 */
internal class PageWireDecoder(
    private val observeKey: suspend (String) -> Unit,
    private val verifiedOpen: ((String, String, String) -> Pair<Long, ByteArray>)? = null,
    private val boundKind: (String, String) -> String = { type, fallback -> PageBinding.expectedKind(type, fallback) },
    private val recordBinding: (String, Long, Boolean, Long) -> Unit = { _, _, _, _ -> },
    private val reportResponseFailure: (String) -> Unit = { code ->
        Logger.warning("Page response unreadable: code=$code", "PageWireDecoder")
    },
    private val verifyPeer: suspend (String) -> Unit = {},
    private val allowArchived: Boolean = false,
    private val openArchived: ((String, String, String) -> PageOpened)? = null,
    private val openRoster: suspend (Map<String, Any?>, String) -> GroupRosterPageReads.Opened? = { _, envelope ->
        if (!GroupRosterPageReads.permitsLegacy(envelope)) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        null
    },
    private val validateRoster: (GroupRosterReader.Receipt) -> Unit = { receipt ->
        GroupRosterPageReads.shared.validate(receipt)
    },
    private val retainRoster: (GroupRosterReader.Receipt) -> Unit = {},
    private val open: (String, String, String) -> ByteArray
) {
    // Only the `wire` string is used, as the `stage=` value in the rejection diagnostic.
    enum class ReceiveStage(val wire: String) {
        PARSE("parse"), TRUST("trust"), ROSTER("roster"), OPEN("open"),
        LEDGER("ledger"), RESPONSE("response")
    }

    companion object {
        /**
         * These flags are written by `decode` and also listed in `localOnlyFields`, so a copy
         * arriving on the wire is removed before the frame is decoded.
         */
        const val LOCAL_UNENCRYPTED = "local_unencrypted"
        const val LOCAL_ARCHIVED_KEY = "local_archived_key"
        const val LOCAL_RESPONSE_ARCHIVED_KEY = "local_response_archived_key"

        /**
         * Stripped from every incoming frame, so a row cannot arrive with `local_api_authorized`,
         * archive markers or error flags already set; `decode` sets them only from its own
         * results.
         */
        private val localOnlyFields = setOf(
            "local_content_error", "local_response_error", "reason", "loc",
            "local_api_authorized", LOCAL_UNENCRYPTED, LOCAL_ARCHIVED_KEY, LOCAL_RESPONSE_ARCHIVED_KEY
        )
        /**
         * The only keys `historyPlaceholder` keeps; envelopes, `msg`, `responses` and every other
         * field are dropped.
         */
        private val metadataFields = setOf(
            "id", "type", "delivery", "message_type", "from_id", "to_id", "group_id",
            "status", "expires_at", "ts_a", "ts_m", "stats"
        )
        /**
         * Volatile, so a hook swapped on one thread is seen by decoders on other threads; by
         * default it logs a warning.
         */
        @Volatile
        internal var diagnostic: (String) -> Unit = { Logger.warning(it, "PageWireDecoder") }

        /**
         * Gathers the safe ids whose keys the given rows need, only for rows with protocol 1 or 2.
         * The sender is taken when the row has no `e2ee_envelope` key or the envelope passes
         * `permitsLegacy`. The recipient is taken when `e2ee_response_envelope` is non-empty, and
         * so is each response user with such an envelope. Example: proto 2, `from_id` "a", an
         * envelope that `permitsLegacy` rejects, `to_id` "b" and a reply gives {"b"}.
         */
        fun authors(rows: List<Map<String, Any?>>): Set<String> {
            val senders = linkedSetOf<String>()
            rows.filter { row -> protocol(row["e2ee_proto"]) in setOf(1L, 2L) }.forEach { row ->
                val envelope = row["e2ee_envelope"] as? String
                if (!row.containsKey("e2ee_envelope") || envelope != null && GroupRosterPageReads.permitsLegacy(envelope)) {
                    (row["from_id"] as? String ?: (row["from"] as? Map<*, *>)?.get("safe_id") as? String)?.let { senders.add(it) }
                }
                ((row["e2ee_response_envelope"] as? String)?.takeIf { it.isNotEmpty() })?.let {
                    ((row["to"] as? Map<*, *>)?.get("safe_id") as? String ?: row["to_id"] as? String)?.let { recipient -> senders.add(recipient) }
                }
                (row["responses"] as? List<*>)?.forEach { response ->
                    val item = response as? Map<*, *> ?: return@forEach
                    ((item["e2ee_response_envelope"] as? String)?.takeIf { it.isNotEmpty() })?.let {
                        ((item["user"] as? Map<*, *>)?.get("safe_id") as? String)?.let { user -> senders.add(user) }
                    }
                }
            }
            // Blank ids are dropped; insertion order from the linked set survives `toSet`.
            return senders.filterNot { it.isBlank() }.toSet()
        }

        /**
         * Example: {"id":5, "e2ee_envelope":…, "msg":"x"} with code "key_unverified" becomes
         * {"id":5, "local_content_error":"key_unverified"}.
         */
        fun historyPlaceholder(input: Map<String, Any?>, code: String): Map<String, Any?> {
            val metadata = input.filterKeys { key -> key in metadataFields }
            return metadata + ("local_content_error" to code)
        }

        /**
         * Accepts only a `Number` holding a whole value that fits in a `Long`. For example, 2.0
         * reads as "2.0" and gives 2, while 2.5 fails `longValueExact` and gives null. NaN fails
         * `BigDecimal` parsing and gives null, and the string "2" is not a `Number`, so it gives
         * null.
         */
        fun protocol(value: Any?): Long? = try {
            (value as? Number)?.toString()?.let { BigDecimal(it).longValueExact() }
        } catch (_: ArithmeticException) {
            null
        } catch (_: NumberFormatException) {
            null
        }
    }

    // Opens a reply envelope and reads its JSON `message` string. The UTF-8 decoder from
    // `newDecoder` reports malformed bytes instead of replacing them, so bad plaintext throws. A
    // missing or non-string `message`, or one with more than 200 scalars, is rejected; `_response`
    // turns all of these into a soft failure.
    private suspend fun _message(value: Any?, proto: String, sender: String, archivedFallback: Boolean): Pair<String, Boolean> {
        val (plaintext, archived) = _open(value, proto, sender, archivedFallback)
        val json = Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plaintext)).toString()
        val type = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
        val map = Gson().fromJson<Map<String, Any?>>(json, type)
        val message = map["message"] as? String ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        if (PagePayload.scalarCount(message) > 200) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        return message to archived
    }

    // A non-string or empty envelope or a blank sender fails before `observeKey` runs. With
    // `archivedFallback` and `openArchived` present, the archived opener supplies the archived
    // flag; otherwise `open` runs and the result is never marked archived.
    private suspend fun _open(value: Any?, proto: String, sender: String, archivedFallback: Boolean): Pair<ByteArray, Boolean> {
        if (value !is String || value.isEmpty() || sender.isBlank()) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        observeKey(sender)
        if (archivedFallback && openArchived != null) {
            val opened = openArchived.invoke(value, proto, sender)
            return opened.plaintext to opened.archived
        }
        return open(value, proto, sender) to false
    }

    // The envelope's UTF-8 size is capped before any key work. The opener is then picked in order:
    // the archived fallback, then `verifiedOpen`, which reports its own protocol, and finally
    // plain `open`, which is only allowed for type 1. A type 2 frame without `verifiedOpen` or the
    // archived path is rejected.
    private suspend fun _page(
        value: Any?, proto: String, sender: String, type: Long, archivedFallback: Boolean
    ): Triple<PagePayload, Boolean, Boolean> = try {
        if (value !is String || value.isEmpty() || sender.isBlank()) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        if (value.toByteArray().size > 49152) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        observeKey(sender)
        val opened = when {
            archivedFallback && openArchived != null -> openArchived.invoke(value, proto, sender)
            verifiedOpen != null -> {
                val (protocol, data) = verifiedOpen.invoke(value, proto, sender)
                PageOpened(protocol, data, false)
            }
            type == 1L -> PageOpened(1L, open(value, proto, sender), false)
            else -> throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        // The protocol the opener reports must match the frame's `e2ee_proto`; for example,
        // `verifiedOpen` returning 1 for a frame declaring 2 is rejected.
        if (opened.proto != type) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        coroutineContext.ensureActive()
        // The middle flag, later stored as `local_api_authorized`, is true only when the opened
        // protocol is 2; payload decode errors are mapped to `invalid_e2ee_envelope` below.
        Triple(PagePayload.decode(opened.plaintext), opened.proto == 2L, opened.archived)
    } catch (error: PagePayloadInvalidException) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }

    /**
     * Open one reply envelope into its response map. Fails soft: any failure
     * yields an empty msg with a safe local reason. Cancellation still cancels.
     */
    private suspend fun _response(
        value: Any?, proto: String, sender: String, archivedFallback: Boolean
    ): Map<String, Any?> = try {
        val (message, archived) = _message(value, proto, sender, archivedFallback)
        coroutineContext.ensureActive()
        if (archived) mapOf("msg" to message, LOCAL_ARCHIVED_KEY to true) else mapOf("msg" to message)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // If the coroutine was cancelled meanwhile, this throws instead of reporting a reply
        // failure.
        coroutineContext.ensureActive()
        // Only these four envelope codes pass through; any other code or exception, such as a JSON
        // syntax error, is reported as `invalid_e2ee_envelope`.
        val code = (error as? E2EEEnvelopeException)?.code
        val cause = code?.takeIf { it in setOf("key_unverified", "e2ee_key_version_mismatch", "e2ee_unavailable", "e2ee_storage_unavailable") }
            ?: "invalid_e2ee_envelope"
        reportResponseFailure(cause)
        mapOf("msg" to "", "local_response_error" to cause)
    }

    /**
     * Decode one wire frame into the domain ApiResult. When [live], unencrypted
     * frames are rejected and the sender is verified before the page is opened.
     */
    suspend fun decode(map: Map<String, Any?>, live: Boolean = false): ApiResult<Map<String, Any?>> {
        // Moved forward as decoding advances, so the catch block can report where a frame was
        // rejected.
        var stage = ReceiveStage.PARSE
        // Holds the stripped frame so the catch block can read `group_id`; it stays null if
        // stripping itself fails.
        var wrapper: Map<String, Any?>? = null
        return try {
            coroutineContext.ensureActive()
            val message = map.filterKeys { key -> key !in localOnlyFields }
            stage = ReceiveStage.PARSE
            wrapper = message
            var rosterOpened: GroupRosterPageReads.Opened? = null
            // A present `e2ee_envelope` is offered to `openRoster` first, and a present but
            // non-string value fails. The default opener throws unless `permitsLegacy` accepts the
            // envelope and returns null, meaning normal opening follows.
            if (message.containsKey("e2ee_envelope")) {
                rosterOpened = openRoster(message, message["e2ee_envelope"] as? String ?: throw E2EEEnvelopeException("invalid_e2ee_envelope"))
            }
            coroutineContext.ensureActive()
            // A missing `e2ee_proto` means unencrypted type 0; a present value that is not a whole
            // number gives null and an error.
            val type = if (message.containsKey("e2ee_proto")) protocol(message["e2ee_proto"]) else 0L
            // Early returns such as this one skip the catch block, so they log no diagnostic and
            // carry no `group_id`.
            if (type == null) return ApiResult.Error("invalid_e2ee_envelope", pageContentErrorMessage("invalid_e2ee_envelope"))
            if (type == 0L) {
                if (live) return ApiResult.Error("e2ee_required", pageContentErrorMessage("e2ee_required"))
                // Snapshot rows pass through verbatim.
                if (message["message_type"] == "board_snapshot") return ApiResult.Success(message)
                return ApiResult.Success(message + ("local_unencrypted" to true))
            }
            // Only protocols 1 and 2 are opened; for example, 3 is returned as an error here.
            if (type != 1L && type != 2L) {
                return ApiResult.Error("invalid_e2ee_envelope", pageContentErrorMessage("invalid_e2ee_envelope"))
            }
            // Relay rows carry the sender under from.safe_id, wire rows a
            // top-level from_id; no sender fails closed.
            val senderId = (message["from_id"] as? String)
                ?: ((message["from"] as? Map<*, *>)?.get("safe_id") as? String)
                ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
            val delivery = (message["delivery"] as? Number)?.toInt()
            // For example, `delivery` 1.0 becomes 1 and selects "notification", as does
            // `message_type` "notification"; anything else is "page".
            val kind = if (delivery == 1 || message["message_type"] == "notification") "notification" else "page"
            val envelope = message["e2ee_envelope"] as? String ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
            // The bound kind is passed as the proto argument to every opener and parsed into a
            // binding; a null binding skips the mode check below.
            val expectedKind = boundKind(envelope, kind)
            val binding = PageBinding.parse(expectedKind, kind)
            // A bound envelope's mode must match the frame's type.
            binding?.let { if (protocol(message["type"]) != it.mode) throw E2EEEnvelopeException("invalid_e2ee_envelope") }
            val out = message.toMutableMap()
            stage = ReceiveStage.TRUST
            // Peer verification runs only for live frames that the roster did not open; the roster
            // path relies on the receipt checks instead.
            if (live && rosterOpened == null) verifyPeer(senderId)
            stage = if (rosterOpened == null) ReceiveStage.OPEN else ReceiveStage.ROSTER
            // On the roster path the opened protocol must still equal the frame type, and both
            // `keyed` and `archived` are false.
            val (page, keyed, archived) = if (rosterOpened != null) {
                if (rosterOpened.value.proto != type) throw E2EEEnvelopeException("invalid_e2ee_envelope")
                Triple(PagePayload.decode(rosterOpened.payload), false, false)
            } else _page(message["e2ee_envelope"], expectedKind, senderId, type, allowArchived && !live)
            coroutineContext.ensureActive()
            // The receipt is checked right after opening and again at the end, after the replies
            // are opened.
            rosterOpened?.let { validateRoster(it.receipt) }
            stage = ReceiveStage.LEDGER
            // Arguments are the envelope, the id (0 when absent), `live` and a round. The round is
            // `hunting_round` when it is whole; otherwise it is 0 for a mode-2 binding and 1 in
            // every other case, including no binding.
            recordBinding(
                envelope,
                (message["id"] as? Number)?.toLong() ?: 0L,
                live,
                protocol(message["hunting_round"]) ?: if (binding != null && binding.mode == 2L) 0L else 1L
            )
            // Reply envelopes use the binding's kind for "page_response" and fall back to the
            // plain name when the bound kind does not parse.
            val responseKind = PageBinding.parse(expectedKind, kind)?.kind("page_response") ?: "page_response"
            stage = ReceiveStage.RESPONSE
            out["local_api_authorized"] = keyed
            out["local_bound_kind"] = expectedKind
            if (archived) out[LOCAL_ARCHIVED_KEY] = true
            // Unsupported payloads show a notice, localized when an app context exists and
            // otherwise in the built-in text.
            out["msg"] = if (page.unsupported) AppContextHolder.context?.let {
                StringResources.localize(it, "Unsupported page format \u2014 update Yino")
            } ?: "Unsupported page format \u2014 update Yino" else page.msg
            page.reason?.let { out["reason"] = it }
            page.loc?.let { out["loc"] = it.toMap() }
            // `resp_msg` defaults to empty, so the key is present even when there is no reply.
            out.remove("response_msg")
            out["resp_msg"] = ""
            (message["e2ee_response_envelope"] as? String)?.takeIf { it.isNotEmpty() }?.let { reply ->
                val responder = ((message["to"] as? Map<*, *>)?.get("safe_id") as? String)
                    ?: message["to_id"] as? String ?: ""
                // The responder comes from `to.safe_id`, then `to_id`. A blank responder makes
                // `_open` fail, which here only sets `local_response_error` to
                // `invalid_e2ee_envelope`.
                val response = _response(reply, responseKind, responder, allowArchived && !live)
                out["resp_msg"] = response["msg"]
                response["local_response_error"]?.let { out["local_response_error"] = it }
                if (response[LOCAL_ARCHIVED_KEY] == true) out[LOCAL_RESPONSE_ARCHIVED_KEY] = true
            }
            (message["responses"] as? List<*>)?.let { batches ->
                out["responses"] = batches.map { item ->
                    @Suppress("UNCHECKED_CAST")
                    val row = item as Map<String, Any?>
                    val wire = row["e2ee_response_envelope"] as? String
                    // Each entry was cast to a map above, so a non-map entry throws and fails the
                    // whole frame. Stale local error and archive flags are removed, then the fresh
                    // reply result overrides `msg`. Rows without an envelope get an empty `msg`.
                    val failure = row - "local_response_error" - LOCAL_ARCHIVED_KEY
                    if (wire.isNullOrEmpty()) failure + mapOf("msg" to "")
                    else failure + _response(wire, responseKind, ((row["user"] as? Map<*, *>)?.get("safe_id") as? String) ?: "", allowArchived && !live)
                }
            }
            coroutineContext.ensureActive()
            // `retainRoster` is reached only on this success path, after the second validation.
            rosterOpened?.let {
                validateRoster(it.receipt)
                retainRoster(it.receipt)
            }
            ApiResult.Success(out)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A failure that coincides with cancellation rethrows here instead of becoming an
            // error result.
            coroutineContext.ensureActive()
            val code = GroupRosterReads.errorCode(error)
            diagnostic("[PageReceive] rejected stage=${stage.wire} live=$live code=$code")
            // `group_id` is attached only when it is a whole number from 1 to just below that
            // bound; for example, 42.0 gives 42, while 0 or 1.5 gives nothing.
            val groupId = protocol(wrapper?.get("group_id")).takeIf { it != null && it >= 1L && it < 9007199254740992L }
            ApiResult.Error(
                code,
                pageContentErrorMessage(code),
                groupId?.let { mapOf("group_id" to it) }
            )
        }
    }

    /**
     * History render site: pass a decryptable row through verbatim, else return a
     * metadata-only placeholder.
     */
    suspend fun history(map: Map<String, Any?>): Map<String, Any?> {
        // Decoded as non-live, so unencrypted rows succeed and the archive fallback applies when
        // allowed. A success is returned with its local flags; an error becomes a metadata-only
        // placeholder carrying the error code.
        val result = decode(map)
        return when (result) {
            is ApiResult.Success -> result.data as Map<String, Any?>
            is ApiResult.Error -> historyPlaceholder(map, result.code)
        }
    }

    /** Polling render site: `rows` are WIRE rows → DOMAIN rows via decode(). */
    suspend fun pending(
        rows: List<Map<String, Any?>>,
        trusted: suspend (Map<String, Any?>) -> Boolean,
        onUntrusted: (Map<String, Any?>, ApiResult.Error) -> Unit
    ): ApiResult<List<Any?>> {
        // Every row is decoded as live. `trusted` is consulted only for `key_unverified` errors,
        // and trusted rows are left out entirely; any other error calls `onUntrusted` and adds a
        // placeholder. Input order is kept.
        val out = ArrayList<Any?>()
        for (row in rows) {
            val result = decode(row, live = true)
            when (result) {
                is ApiResult.Success -> out.add(result.data)
                is ApiResult.Error -> {
                    if (result.code == "key_unverified" && trusted(row)) {
                        // A trusted sender not yet on the roster is left out here.
                        continue
                    }
                    onUntrusted(row, result)
                    out.add(historyPlaceholder(row, result.code))
                }
            }
        }
        // Always a success; per-row failures appear only as placeholders or omitted rows.
        return ApiResult.Success(out)
    }
}
