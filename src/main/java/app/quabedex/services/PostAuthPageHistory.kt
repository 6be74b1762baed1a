/*
 * Posts an authenticated JSON request and decodes the answer into a PageHistoryResponse. The
 * session's environment must match target, or an auth_required error is returned before any
 * network work. Fixed client fields and credentials are merged into the parameters, and the call
 * may be capped at 30 seconds. Decoding and version reconciliation go through decodeApiResponse,
 * with decode errors routed to the shared pageHistoryErrorBanner.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun postAuthPageHistory(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Y3.h_2?,
): ApiResult<PageHistoryResponse> {
    // Both a missing session and one bound to another environment yield the same error, but only
    // the mismatch writes a warning.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // The copy leaves the caller's map untouched, and injected keys win over caller keys such
        // as safe_id.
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
        // The callback, when present, is passed into awaitPermittedBody; otherwise the body is
        // awaited directly.
        val responseText = if (beforeSend == null) call.awaitBody()
        else call.awaitPermittedBody(beforeSend)

        decodeApiResponse(
            responseText = responseText,
            cls = PageHistoryResponse::class.java,
            gson = API.gson,
            silent = silent,
            auth = auth.takeIf { authOverride == null },
            applyReceiverVersion = { hasVersion, serverVersion ->
                VersionReconciler.applyReceiverReconciliation(hasVersion, serverVersion, cls = PageHistoryResponse::class.java)
            },
            signalStateUpdates = { appliedVersion, stateUpdates ->
                API.signalStateUpdates(appliedVersion, stateUpdates)
            },
            normalizeError = pageHistoryErrorBanner
        )
    } catch (e: Exception) {
        // Cancellation must escape unchanged; anything else is logged with its HTTP status when
        // known, and is then mapped by apiTransportError.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
