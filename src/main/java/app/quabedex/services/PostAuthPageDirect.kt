/*
 * Sends an authenticated JSON POST and decodes the reply as a PageDirectResponse. It first checks
 * that the session belongs to the target environment. It then adds client and credential fields to
 * the caller's parameters, picks the base URL by environment, awaits the body and hands it to
 * decodeApiResponse. Any failure other than cancellation becomes a transport error, and silent
 * only suppresses the banners.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun postAuthPageDirect(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Y3.h_2?,
): ApiResult<PageDirectResponse> {
    // A session for another environment is treated like a missing one, so its token is not sent
    // there; only that mismatch is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // The fixed keys are written after the copy, so they replace same-named caller entries; a
        // token in params gives way to auth.token.
        val map = params.toMutableMap()
        map["_ver"] = "4.2.3"
        map["_platform"] = "android"
        map["roster_proto"] = 2L
        map["safe_id"] = auth.safeId
        map["token"] = auth.token

        val json = API.gson.toJson(map)
        val requestBody = json.toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) {
            // Caps the whole call, not just connect/read
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseText = if (beforeSend == null) call.awaitBody()
        else call.awaitPermittedBody(beforeSend)

        // A non-null authOverride makes decodeApiResponse receive no session.
        decodeApiResponse(
            responseText = responseText,
            cls = PageDirectResponse::class.java,
            gson = API.gson,
            silent = silent,
            auth = auth.takeIf { authOverride == null },
            applyReceiverVersion = { hasVersion, serverVersion ->
                VersionReconciler.applyReceiverReconciliation(hasVersion, serverVersion, cls = PageDirectResponse::class.java)
            },
            signalStateUpdates = { appliedVersion, stateUpdates ->
                API.signalStateUpdates(appliedVersion, stateUpdates)
            },
            normalizeError = { error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of reporting a network error;
        // status stays null unless the failure is an HttpStatusException.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
