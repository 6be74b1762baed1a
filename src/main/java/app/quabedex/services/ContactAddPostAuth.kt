/*
 * Posts params with version fields, safe_id and token to the session's own environment and decodes
 * a ContactRelationshipResponse. Mismatched or missing sessions return auth_required without
 * sending. Decode errors go to ContactAddErrorHandler. Thrown exceptions are logged, mapped by
 * apiTransportError and bannered unless silent.
 */
package app.quabedex.services

import localization.localizedString
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

public suspend fun contactAddPostAuth(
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
        // Only a present but mismatched session is logged; a null session just yields the error.
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val err = ApiResult.Error("auth_required", localizedString("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    try {
        // The params map is copied, so the caller's map is untouched. The fixed keys set below
        // override any caller value with the same name.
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
        // Without boundedLifetime the client's own timeouts apply.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // A beforeSend callback switches to awaitPermittedBody, which receives the callback.
        val raw = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        return decodeApiResponse(
            raw,
            ContactRelationshipResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            errorHandler = ::ContactAddErrorHandler
        )
    } catch (e: Exception) {
        // Cancellation must propagate to the coroutine rather than become an error result.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
