/*
 * Sends one authenticated pttKey POST and decodes the reply as a plain Map inside an ApiResult.
 * run rejects a missing session or one whose env differs from target. It then copies params, adds
 * fixed client fields and the session credentials, and posts the JSON to the host for target.
 * Transport choice, the optional 30-second timeout and the beforeSend callback control how the
 * call runs. Non-cancellation exceptions are logged and returned as a transport error, with the
 * banner shown unless silent.
 */
package app.quabedex.services

import requests.RequestBuilder
import http.HttpClient
import http.Transport
import encoding.ByteLists
import app.api.errors.ErrorMapper
import app.quabedex.board.BoardComposeHelpers
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/** Authenticated pttKey POST, refused when the session belongs to another server environment. */
internal class PttKeyPostAuthRequest(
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
     * No request is built when the session check fails; for example, a DEV session with any
     * non-DEV target gets the auth_required error.
     */
    suspend fun run(): ApiResult {
        val resolvedAuth = auth
        if (resolvedAuth == null || resolvedAuth.env != target) {
            // The log line is written only when a session exists but belongs to the wrong
            // environment.
            if (auth != null) BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
            val result = ApiResult.Error("auth_required", ErrorMapper.messageFor("not_logged_in"))
            if (!silent) API.showErrorBanner(result)
            return result
        }

        return try {
            // Because the fixed keys are set after copying, a caller cannot override safe_id,
            // token or the client fields through params.
            val body = params.toMutableMap().apply {
                this["_ver"] = "4.2.3"
                this["_platform"] = "android"
                this["roster_proto"] = 2L
                this["safe_id"] = resolvedAuth.safeId
                this["token"] = resolvedAuth.token
            }

            val jsonStr = API.gson.toJson(body)
            val requestBody = ByteLists.createBody(jsonStr, API.jsonMediaType)

            // Any ServerEnv value other than DEV uses the non-development host.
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
            // A transport of another type fails this cast, and the catch converts the
            // ClassCastException into an error result.
            val t = (transport ?: API.getClient()) as HttpClient

            val call = t.newCall(request)
            if (boundedLifetime) {
                call.timeout.timeout(30, TimeUnit.SECONDS)
            }
            // beforeSend decides between awaitPermittedBody and awaitBody, and a null from
            // awaitPermittedBody falls through to awaitBody.
            val responseBody = beforeSend?.let { callback ->
                call.awaitPermittedBody(callback)
            } ?: call.awaitBody()

            // No session is handed to the decoder when an auth override is set.
            val sessionForDecode = if (authOverride != null) null else resolvedAuth
            // Decoding into Map keeps the reply untyped, and the decoder's result is returned
            // directly.
            decodeApiResponse(
                rawBody = responseBody,
                clazz = Map::class.java,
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
            // The HTTP status is filled only when the exception is an HttpStatusException.
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(
                    endpoint = endpoint,
                    error = e,
                    httpStatus = (e as? HttpStatusException)?.status,
                ),
                module = "API",
            )
            // The error is always returned, and the banner is shown only when silent is false.
            val result = apiTransportError(e)
            if (!silent) API.showErrorBanner(result)
            result
        }
    }
}
