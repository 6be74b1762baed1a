/*
 * Sends an authenticated JSON POST and turns the reply into an ApiResult<Unit>. The caller's
 * session must exist and belong to currentEnv, or the call returns auth_required without touching
 * the network. Otherwise the body is copied, stamped with client and session fields, serialized
 * with API.gson and posted to the environment's host plus endpoint, using transport or else
 * API.client. The reply goes to decodeApiResponse, and any failure other than cancellation becomes
 * a transport error. Banners appear only when silent is false.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttDeclinePostAuth(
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
        // A session from another environment is refused, so its token is never sent to the other
        // server; a null session fails the same way but logs no warning.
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
            // Copying leaves the caller's map untouched; on a key clash the stamped values below
            // replace the caller's entries.
            val payload = body.toMutableMap()
            payload["_ver"] = "4.2.3"
            payload["_platform"] = "android"
            payload["roster_proto"] = 2L
            payload["safe_id"] = activeSession.safeId
            payload["token"] = activeSession.token

            val json = API.gson.toJson(payload)
            val requestBody = json.toRequestBody(API.jsonMediaType)
            // Any environment other than DEV goes to the production host.
            val baseUrl = if (currentEnv == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
            val request = Request.Builder()
                .url("$baseUrl$endpoint")
                .post(requestBody)
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $endpoint", "API")

            val client = transport ?: API.client
            val call = client.newCall(request)
            // Only bounded calls get a 30-second whole-call timeout; otherwise the client's own
            // timeout settings apply.
            if (boundedLifetime) {
                call.timeout().timeout(30, TimeUnit.SECONDS)
            }
            // Without a gate the body is awaited directly; with one, the wait goes through
            // awaitPermittedBody with that gate.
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
            // Cancellation is rethrown so coroutine cancellation propagates instead of turning
            // into an error result.
            if (e is CancellationException) throw e
            // A status code is only known for HttpStatusException; every other failure is logged
            // with null.
            val statusCode = (e as? HttpStatusException)?.status
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
            val error = apiTransportError(e)
            if (!silent) API.showErrorBanner(error)
            error
        }
    }
