/*
 * Sends one authenticated pttJoin POST and turns the reply into an ApiResult decoded as
 * PttJoinResponse. run first checks that a session exists and matches target, then merges fixed
 * client fields and the session's safeId and token into a copy of params. It serializes that map
 * to JSON and posts it to the host chosen by target. The optional transport, the boundedLifetime
 * flag and beforeSend decide how the call is made and awaited. Any exception other than
 * cancellation becomes a transport error result, and failures show the banner unless silent is
 * set.
 */
package app.quabedex.services

import requests.RequestBuilder
import http.HttpClient
import http.Transport
import encoding.ByteLists
import app.api.errors.ErrorMapper
import app.quabedex.board.BoardComposeHelpers
import app.quabedex.ptt.PttJoinResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/** Authenticated pttJoin POST, refused when the session belongs to another server environment. */
internal class PttJoinPostAuthRequest(
    private val auth: AuthSession?,
    private val target: ServerEnv,
    private val endpoint: String,
    private val silent: Boolean,
    private val params: Map<String, Any>,
    private val transport: Transport?,
    private val boundedLifetime: Boolean,
    private val beforeSend: (() -> Unit)?,
    private val authOverride: Any?,
) {
    /**
     * Returns an auth_required error before any network work when the session is null or its env
     * differs from target, so a DEV session is never sent to another environment.
     */
    suspend fun run(): ApiResult {
        val resolvedAuth = auth
        if (resolvedAuth == null || resolvedAuth.env != target) {
            // Only a present but mismatched session is logged, and the endpoint is included in
            // that log line; a null session produces just the error result and banner.
            if (auth != null) BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
            val result = ApiResult.Error("auth_required", ErrorMapper.messageFor("not_logged_in"))
            if (!silent) API.showErrorBanner(result)
            return result
        }

        return try {
            // The fixed keys and credentials are written after params is copied, so they replace
            // any caller entries with the same names, and the caller's own map stays unchanged.
            val body = params.toMutableMap().apply {
                this["_ver"] = "4.2.3"
                this["_platform"] = "android"
                this["roster_proto"] = 2L
                this["safe_id"] = resolvedAuth.safeId
                this["token"] = resolvedAuth.token
            }

            val jsonStr = API.gson.toJson(body)
            val requestBody = ByteLists.createBody(jsonStr, API.jsonMediaType)

            // Only DEV selects the development host; every other ServerEnv value falls to the else
            // branch.
            val baseUrl = when (target) {
                ServerEnv.DEV -> "https://apidev.service.example"
                else -> "https://api.service.example"
            }

            val request = RequestBuilder(1).apply {
                url(baseUrl + endpoint)
                method("POST", requestBody)
                header("Accept", "application/json")
            }.build()

            Logger.info("📡 POST $endpoint", module = "API")
            // A supplied transport that is not an HttpClient throws ClassCastException here, which
            // the catch below turns into a transport error result.
            val t = (transport ?: API.getClient()) as HttpClient

            val call = t.newCall(request)
            if (boundedLifetime) {
                call.timeout.timeout(30, TimeUnit.SECONDS)
            }
            // When beforeSend is set, the callback is passed to awaitPermittedBody; if that
            // returns null, the elvis also falls through to awaitBody.
            val responseBody = beforeSend?.let { callback ->
                call.awaitPermittedBody(callback)
            } ?: call.awaitBody()

            // No session is handed to the decoder when an auth override is set.
            val sessionForDecode = if (authOverride != null) null else resolvedAuth
            // The decoder's ApiResult is what run returns on this path, with silent forwarded
            // alongside an onError that shows the banner.
            decodeApiResponse(
                rawBody = responseBody,
                clazz = PttJoinResponse::class.java,
                gson = API.gson,
                silent = silent,
                authSessionForBurn = sessionForDecode,
                successErrorKey = parseResponseStep2,
                noDataErrorKey = parseResponseStep3,
                onError = { err -> API.showErrorBanner(err) },
            )
        } catch (e: Exception) {
            // Rethrow cancellation so the coroutine unwinds instead of returning an error result.
            if (e is CancellationException) throw e
            // The status is included only for an HttpStatusException and is null for any other
            // failure.
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(
                    endpoint = endpoint,
                    error = e,
                    httpStatus = (e as? HttpStatusException)?.status,
                ),
                module = "API",
            )
            // Like the early auth failure, this path both returns the error and shows it unless
            // silent.
            val result = apiTransportError(e)
            if (!silent) API.showErrorBanner(result)
            result
        }
    }
}
