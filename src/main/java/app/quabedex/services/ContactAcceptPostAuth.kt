/*
 * Sends an authenticated JSON POST to an endpoint and decodes the reply as a
 * ContactRelationshipResponse. The session is checked first. The body is then built from the
 * caller's params plus fixed fields and credentials, sent through the given or shared OkHttp
 * client, and decoded. Transport failures become error results, with a banner unless silent.
 */
package app.quabedex.services

import localization.localizedString
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

public suspend fun contactAcceptPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?,
): ApiResult {
    // Credentials are only sent to the environment the session was issued for.
    if (auth == null || auth.env != target) {
        // A null session returns the error with no log line. A session from another environment is
        // also logged as a warning.
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val err = ApiResult.Error("auth_required", localizedString("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    try {
        // Fixed keys are written after the copy, so a caller param named safe_id, token or any
        // version field is overwritten.
        val body: MutableMap<String, Any?> = params.toMutableMap()
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token
        val json = API.gson.toJson(body)
        val requestBody = json.toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder().url("$baseUrl$endpoint").method("POST", requestBody)
            .header("Accept", "application/json").build()
        Logger.info("📡 POST $endpoint", "API")
        val cl = (transport ?: API.client) as OkHttpClient
        val call = cl.newCall(request)
        // OkHttp's call timeout bounds the whole call, not only connect or read, to 30 seconds.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val raw = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session reaches decoding only when authOverride is null.
        return decodeApiResponse(
            raw,
            ContactRelationshipResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            errorHandler = { err: ApiResult.Error -> API.showErrorBanner(err) }
        )
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown so it is not reported as a network error.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
