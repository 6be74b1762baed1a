/*
 * Sends authenticated JSON POST requests for group roster operations and turns the replies into
 * typed results or failures. post builds its body inside the request lambda. PreparedRequest
 * encodes and size-checks its body once, ahead of time. Both paths run through perform, which
 * checks before, between and after the network call and decode that the login still applies.
 * Server errors become GroupRosterRequestFailure, and a retired login cancels the work.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object GroupRosterHTTP {
    class PreparedRequest private constructor(val endpoint: String, val login: GroupRosterLogin, private val body: String) {
        companion object {
            fun create(endpoint: String, params: Map<String, Any?>, login: GroupRosterLogin): PreparedRequest {
                // Only these two page endpoints may be prepared. Other endpoints go through post
                // and its own allow-list.
                require(endpoint in setOf("/page/roster/broadcast", "/page/roster/hunting"))
                val body = encode(params, login)
                // Size is measured in UTF-8 bytes, so multi-byte characters count fully against
                // the 4 MiB limit.
                if (body.toByteArray().size > PAGE_REQUEST_MAX_BYTES) throw GroupRosterRequestFailure(ApiResult.Error("page_payload_too_large", "Page is too large to send"))
                return PreparedRequest(endpoint, login, body)
            }

        }
        fun request(baseUrl: String): Request = build(baseUrl, endpoint, body)
        override fun toString(): String = "GroupRosterPreparedRequest(redacted)"
    }

    const val ROSTER_PROTO = 2L
    const val MAX_BYTES = 2097152
    const val PAGE_REQUEST_MAX_BYTES = 4194304
    private val endpoints = setOf(
        "/group/roster", "/group/roster/chain", "/group/roster/confirm", "/group/roster/reset",
        "/page/roster/chain", "/board/roster/chain", "/page/capabilities", "/group/recipients"
    )

    private fun encode(params: Map<String, Any?>, login: GroupRosterLogin): String {
        // Credentials and client fields are added after params, so on a key clash they replace the
        // caller's values.
        return GroupRosterWire.json.toJson(params + mapOf(
            "safe_id" to login.identity.safeId, "token" to login.identity.token, "_ver" to "4.2.3",
            "_platform" to "android", "roster_proto" to ROSTER_PROTO
        ))
    }

    private fun build(baseUrl: String, endpoint: String, body: String): Request = Request.Builder()
        .url(baseUrl + endpoint)
        .method("POST", body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        .header("Accept", "application/json")
        .build()

    suspend fun <T> post(
        client: Call.Factory,
        baseUrl: String,
        endpoint: String,
        params: Map<String, Any?>,
        login: GroupRosterLogin,
        isCurrent: () -> Boolean = login::current,
        decode: suspend (String?) -> ApiResult<T>
    ): T {
        require(endpoint in endpoints)
        return perform(client, endpoint, login, isCurrent, { build(baseUrl, endpoint, encode(params, login)) }, decode)
    }
    suspend fun <T> postPrepared(
        client: Call.Factory,
        baseUrl: String,
        request: PreparedRequest,
        isCurrent: () -> Boolean = request.login::current,
        decode: suspend (String?) -> ApiResult<T>
    ): T = perform(client, request.endpoint, request.login, isCurrent, { request.request(baseUrl) }, decode)

    private suspend fun <T> perform(
        client: Call.Factory,
        endpoint: String,
        login: GroupRosterLogin,
        isCurrent: () -> Boolean,
        request: () -> Request,
        decode: suspend (String?) -> ApiResult<T>
    ): T = withContext(Dispatchers.IO) {
        // guard cancels the call if the login is no longer current, its session and ticket
        // environments differ, or its token is empty.
        fun guard() { if (!isCurrent() || login.identity.env != login.environment.env || login.identity.token.isEmpty()) throw CancellationException("Group roster login retired") }
        guard()
        try {
            currentCoroutineContext().ensureActive(); guard()
            // The reply body is read with a MAX_BYTES limit. An HttpBodyLimitException from that
            // read is reported below as a parse error.
            val body = client.newCall(request()).awaitBody(MAX_BYTES)
            guard()
            val result = decode(body)
            guard()
            when (result) {
                is ApiResult.Success -> result.data
                is ApiResult.Error -> throw GroupRosterRequestFailure(result)
            }
        } catch (error: Exception) {
            // Cancellation and a retired login take priority over the caught error, so a stale
            // login never reports a network failure.
            currentCoroutineContext().ensureActive(); guard()
            // Already-typed failures pass through unchanged. Only other exceptions are logged and
            // wrapped.
            if (error is CancellationException || error is GroupRosterRequestFailure) throw error
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, (error as? HttpStatusException)?.status), "API")
            throw GroupRosterRequestFailure(if (error is HttpBodyLimitException) ApiResult.Error("parse_error", "Failed to parse response") else apiTransportError(error))
        }
    }

}
