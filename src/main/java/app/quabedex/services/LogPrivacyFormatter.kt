/*
 * Builds fixed-shape log strings that carry only counts, type names, sorted key names, presence
 * flags and exception class names, never the underlying values. Each function is pure and
 * independent, so callers can log an event without passing its content through. The same inputs
 * always give the same text.
 */
package app.quabedex.services

/**
 * Builds safe, low-risk diagnostic strings.
 * Logs may contain metadata such as lengths, hashes, IDs, or error categories.
 *
 * Safe to include:
 * - Local/entity IDs (uid, guid, cache ids)
 * - Report/action types
 * - Byte lengths and counts
 * - Hashes or fingerprints
 * - Error categories and status codes
 * Avoid:
 * - Message content, payload values, request/response bodies
 * - Decrypted feedback/feed content
 * - Keys, tokens, credentials
 * - Location titles, names, addresses, exact coordinates, and user identity values
 */
object LogPrivacyFormatter {
    fun wsOutbound(type: String): String = "🚀 WS send: type=$type (payload omitted)"

    fun wsConnect(): String = "🚀 Connecting WebSocket (identity and credentials omitted)"

    fun wsInbound(rawByteCount: Int): String =
        "🚀 WS received: bytes=$rawByteCount (payload omitted)"

    /**
     * A null action prints as unknown. Keys are sorted, so the same key set always gives the same
     * text: a map with keys b and a yields keys=a,b.
     */
    fun pushEvent(action: String?, data: Map<String, String>): String =
        "Unknown push action: action=${action ?: "unknown"}, keys=${data.keys.sorted().joinToString(",")} (values omitted)"

    /**
     * hasMessage is false for both a null and an empty action.
     */
    fun pageFetched(id: Int, action: String?): String =
        "First page: id=$id, hasMessage=${!action.isNullOrEmpty()} (content omitted)"

    fun pageResponse(
        pageId: Int,
        action: String,
        message: String?,
    ): String = "Page response: pageId=$pageId, action=$action, hasMessage=${!message.isNullOrEmpty()} (content omitted)"

    /**
     * Only the exception's simple class name is appended, never its message. For example, context
     * Save with an IOException yields Save (IOException).
     */
    fun throwable(
        context: String,
        error: Throwable,
    ): String = "$context (${error.javaClass.simpleName})"

    fun apiResultError(
        context: String,
        code: String,
    ): String = "$context: code=$code"

    fun apiNetworkError(
        endpoint: String,
        error: Throwable,
        statusCode: Int? = null,
    ): String {
        // A non-null statusCode takes precedence and drops the exception name. Without it, the
        // exception's simple class name is shown instead.
        if (statusCode != null) {
            return "HTTP error: $endpoint status=$statusCode (body omitted)"
        }
        return "Network error: $endpoint (${error.javaClass.simpleName})"
    }

    fun apiParseFailure(responseBytes: Int): String =
        "Parse failure: responseBytes=$responseBytes (content omitted)"

    fun apiServerError(code: String): String = "Server error: $code (message omitted)"

    fun feedbackCreated(): String = "Feedback created: ticket=:uuid"

    fun feedbackDetail(uuid: String): String = "Feedback detail loaded: ticket=:uuid (title omitted)"

    /**
     * isNullOrBlank also treats a whitespace-only uid as absent.
     */
    fun contactRequest(senderUid: String?): String =
        "Contact request received: hasSender=${!senderUid.isNullOrBlank()} (identity and loc_args omitted)"

    fun contactAccepted(friendUid: String?): String =
        "Contact request accepted: hasSender=${!friendUid.isNullOrBlank()} (identity omitted)"

    fun contactsLoaded(safeIds: Collection<String>): String =
        "Contacts loaded: count=${safeIds.size} (identities omitted)"

    fun locationRecipientsBlocked(safeIds: Collection<String>): String =
        "Location sharing blocked by unverified keys: count=${safeIds.size} (identities omitted)"

    fun incompletePayload(
        context: String,
        payload: Map<String, Any?>,
    ): String {
        // Payload values are never read; only the key names appear, in sorted order.
        val keys = payload.keys.sorted().joinToString(",")
        return "$context incomplete data: keys=$keys (values omitted)"
    }

    /**
     * A null responseCode prints as code=-1.
     */
    fun wsFailure(
        responseCode: Int?,
        error: Throwable,
    ): String =
        "WebSocket connection failed: code=${responseCode ?: -1}, error=${error.javaClass.simpleName}"
}
