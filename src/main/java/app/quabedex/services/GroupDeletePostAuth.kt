/*
 * Sends an authenticated JSON POST that deletes a group, decoding the reply with Unit so success
 * carries no payload. The session must match the target environment before anything is sent. Fixed
 * fields, including the session's safe_id and token, are then merged into a copy of the
 * parameters, and the body is posted through the supplied or default client. Failures return an
 * ApiResult.Error, shown unless silent, while cancellation is rethrown.
 */
package app.quabedex.services

import app.quabedex.board.logConcatWarning
import localization.localizedString
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun groupDeletePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): Any? {
    // Both no session and an environment mismatch fail early; only the mismatch logs a warning.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            logConcatWarning(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API"
            )
        }
        val error = ApiResult.Error("auth_required", localizedString("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // The caller's map stays untouched, and reserved keys always win over caller values.
        val safeParams = params.toMutableMap()
        safeParams["_ver"] = "4.2.3"
        safeParams["_platform"] = "android"
        safeParams["roster_proto"] = 2L
        safeParams["safe_id"] = auth.safeId
        safeParams["token"] = auth.token

        val requestBody = API.gson.toJson(safeParams).toRequestBody(API.jsonMediaType)
        val baseURL = if (target == ServerEnv.DEV) {
            "https://apidev.yino.app"
        } else {
            "https://api.yino.app"
        }
        val builder = Request.Builder()
            .url("$baseURL$endpoint")
            .method("POST", requestBody)
            .addHeader("Accept", "application/json")
        val request = builder.build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // With boundedLifetime false, the client's own timeout settings apply.
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // Auth reaches the decoder only when no authOverride is given.
        decodeApiResponse(
            body,
            Unit::class.java,
            API.gson,
            silent,
            auth.takeUnless { authOverride != null },
            {},
            {},
            { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Cancellation must escape, or a cancelled coroutine would show an error banner.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode),
            "API"
        )
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
