/*
 * Fetches and rotates the board key for a session over authenticated JSON POSTs. Both public
 * functions build a parameter map and hand it to postBoardRequest. That function runs on the IO
 * dispatcher and rejects a missing or other-environment session. It then merges client metadata
 * and credentials into the body, posts it and decodes a BoardKeyResponse. Failures come back as
 * ApiResult.Error values, never as exceptions, except for cancellation; since both callers pass
 * silent = true, no error banner is shown.
 */
package app.quabedex.services

import app.quabedex.board.BoardKeyResponse
import app.quabedex.security.GroupSessionRecipients
import app.quabedex.security.RosterEntry
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.error.ErrorMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A null session falls back to AuthMgr.session; the shared client is used with no per-call
 * timeout.
 */
suspend fun API.boardKey(
    sessionId: Long,
    session: AuthSession?,
    beforeSend: (() -> Boolean)?,
): ApiResult<BoardKeyResponse> =
    postBoardRequest(
        auth = session ?: AuthMgr.session,
        target = serverEnv,
        endpoint = "/board/key",
        silent = true,
        params = mapOf("session_id" to sessionId),
        transport = null,
        boundedLifetime = false,
        beforeSend = beforeSend,
        authOverride = null,
    )

/**
 * Sends new-epoch envelopes together with the epoch they build on; only this path can supply its
 * own OkHttpClient.
 */
suspend fun API.boardRekey(
    sessionId: Long,
    keyEpoch: Long,
    baseEpoch: Long,
    e2eeEnvelopes: String,
    recipients: List<RosterEntry>,
    session: AuthSession?,
    client: OkHttpClient? = null,
    beforeSend: (() -> Boolean)?,
): ApiResult<BoardKeyResponse> {
    val params =
        mutableMapOf<String, Any?>(
            "session_id" to sessionId,
            "key_epoch" to keyEpoch,
            "base_epoch" to baseEpoch,
            "e2ee_proto" to 1,
            "e2ee_envelopes" to e2eeEnvelopes,
        )
    // An empty recipients list sends no "omitted" key at all rather than an empty value.
    if (recipients.isNotEmpty()) {
        params["omitted"] = GroupSessionRecipients.wire(recipients)
    }
    return postBoardRequest(
        auth = session ?: AuthMgr.session,
        target = serverEnv,
        endpoint = "/board/rekey",
        silent = true,
        params = params,
        transport = client,
        boundedLifetime = false,
        beforeSend = beforeSend,
        authOverride = null,
    )
}

// Authenticated POST to the board endpoints; only sent when the session belongs to the target environment.
private suspend fun postBoardRequest(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: OkHttpClient?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Pair<*, *>?,
): ApiResult<BoardKeyResponse> =
    withContext(Dispatchers.IO) {
        // Both a null session and one from another environment yield auth_required before any
        // network work; only the cross-environment case is logged.
        if (auth == null || auth.env != target) {
            if (auth != null) {
                Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
            }
            val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
            if (!silent) {
                API.showErrorBanner(error)
            }
            return@withContext error
        }
        try {
            // The copy leaves the caller's map untouched; keys written after it overwrite any
            // caller parameter with the same name.
            val body = params.toMutableMap()
            body["_ver"] = "4.2.3"
            body["_platform"] = "android"
            body["roster_proto"] = 2L
            body["safe_id"] = auth.safeId
            body["token"] = auth.token
            val json = API.gson.toJson(body)
            val request =
                Request.Builder()
                    .url(
                        ServerOverride.url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") +
                            endpoint),
                    )
                    .method("POST", json.toRequestBody(API.jsonMediaType))
                    .header("Accept", "application/json")
                    .build()
            Logger.info("\ud83d\udce1 POST $endpoint", "API")
            // A caller-supplied client replaces the shared API.client for this one call.
            val call = (transport ?: API.client).newCall(request)
            // Both public callers pass false, so the 30-second whole-call timeout is not applied
            // on these paths.
            if (boundedLifetime) {
                call.timeout().timeout(30L, TimeUnit.SECONDS)
            }
            // When a beforeSend check exists, it is handed to awaitPermittedBody; otherwise the
            // call is awaited directly.
            val responseBody =
                if (beforeSend == null) {
                    call.awaitBody()
                } else {
                    call.awaitPermittedBody(beforeSend)
                }
            // authOverride is always null from these callers, so the session is passed on to
            // decoding.
            decodeApiResponse(
                responseBody,
                BoardKeyResponse::class.java,
                API.gson,
                silent,
                if (authOverride == null) auth else null,
                { AuthMgr.session },
                { AuthMgr.logout() },
            ) { error -> API.showErrorBanner(error) }
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of becoming an error result.
            if (e is CancellationException) {
                throw e
            }
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
                "API",
            )
            // Every other failure, including an HTTP status error, becomes an error result rather
            // than escaping.
            val error = apiTransportError(e)
            if (!silent) {
                API.showErrorBanner(error)
            }
            error
        }
    }
