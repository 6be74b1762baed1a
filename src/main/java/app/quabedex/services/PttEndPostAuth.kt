/*
 * Posts an authenticated JSON request and maps the reply to an ApiResult<Unit>. It first checks
 * that the expected session exists and matches currentEnv, and returns auth_required without any
 * request if not. The caller's body is copied, extended with version, platform, protocol and
 * session fields, serialized with API.gson and posted through transport or API.client. Decoding is
 * handed to decodeApiResponse, and failures other than cancellation are logged and mapped by
 * apiTransportError. silent suppresses every banner.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttEndPostAuth(
        body: Map<String, Any?>,
        currentEnv: ServerEnv,
        endpoint: String,
        silent: Boolean,
        expectedAuthSession: AuthSession?,
        transport: Call.Factory?,
        boundedLifetime: Boolean,
        requestGate: RequestGate?,
        authOverride: Any?,
    ): ApiResult<Unit> {
        val activeSession = expectedAuthSession
        // A mismatched environment is refused so the session token never reaches the wrong server;
        // a missing session skips the warning.
        if (activeSession == null || activeSession.env != currentEnv) {
            if (activeSession != null) {
                Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
            }
            val notLoggedInError =
                ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
            if (!silent) API.showErrorBanner(notLoggedInError)
            return notLoggedInError
        }

        return try {
            // Working on a copy keeps the caller's map unchanged, and the session fields set below
            // override any same-named keys the caller supplied.
            val payload = body.toMutableMap()
            payload["_ver"] = "4.2.3"
            payload["_platform"] = "android"
            payload["roster_proto"] = 2L
            payload["safe_id"] = activeSession.safeId
            payload["token"] = activeSession.token

            val json = API.gson.toJson(payload)
            val requestBody = json.toRequestBody(API.jsonMediaType)
            // Every environment except DEV resolves to the production host.
            val baseUrl = if (currentEnv == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
            val request = Request.Builder()
                .url("$baseUrl$endpoint")
                .post(requestBody)
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $endpoint", "API")

            val client = transport ?: API.client
            val call = client.newCall(request)
            // The 30-second limit covers the whole call and is set only when boundedLifetime is
            // true.
            if (boundedLifetime) {
                call.timeout().timeout(30, TimeUnit.SECONDS)
            }
            // A non-null gate makes the wait go through awaitPermittedBody; otherwise awaitBody is
            // used.
            val responseString = if (requestGate == null) call.awaitBody() else call.awaitPermittedBody(requestGate)
            // With an auth override the response is decoded without the session.
            val authSessionForDecode = if (authOverride == null) activeSession else null
            return decodeApiResponse(
                responseString,
                Unit::class.java,
                API.gson,
                silent,
                authSessionForDecode,
                ApiParseResponse2,
                ApiParseResponse3,
                { API.showErrorBanner(it) },
            )
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation intact rather than reporting it as an API
            // error.
            if (e is CancellationException) throw e
            // Only an HttpStatusException carries a status; other exceptions log a null code.
            val statusCode = (e as? HttpStatusException)?.status
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
            val error = apiTransportError(e)
            if (!silent) API.showErrorBanner(error)
            error
        }
    }
