/*
 * Sends an authenticated JSON POST for group deletion and reports the outcome as an ApiResult. It
 * follows the same order of steps as the group-creation request: environment check, merged
 * payload, call on the shared client, decoding, and conversion of thrown failures into a result.
 * The reply is decoded with Unit as its expected type rather than a response class.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import l10n.Strings
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun postAuthGroupDelete(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<*, *>?
): ApiResult {
    // A missing session and one bound to a different environment both return auth_required, and
    // nothing is sent.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", Strings.get("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }

    return try {
        // Fixed fields and credentials are written after copying, so they replace any same-named
        // caller entries, for example a caller's own token.
        val map = params.toMutableMap()
        map["_ver"] = "4.1.1"
        map["_platform"] = "android"
        map["roster_proto"] = 2L
        map["safe_id"] = auth.safeId
        map["token"] = auth.token
        val json = API.gson.toJson(map)

        val body = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)

        // The 30-second call timeout applies only when boundedLifetime is set; otherwise the
        // client's defaults govern.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        val responseText =
            if (beforeSend != null) {
                awaitPermittedBody(call, beforeSend)
            } else {
                awaitBody(call)
            }

        // With authOverride non-null, transportAuth becomes null even though a valid session was
        // checked above.
        decodeApiResponse(
            responseText = responseText,
            responseType = Unit::class.java,
            gson = API.gson,
            silent = silent,
            transportAuth = if (authOverride == null) auth else null,
            transformData = apiResponseTransform(),
            fallbackData = apiResponseFallback(),
            errorToast = { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Rethrown so that cancelling the coroutine is not reported as a network error or shown in
        // a banner.
        if (e is CancellationException) throw e

        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status
            ),
            "API"
        )

        // The same error value is returned whether or not a banner is shown, so silent callers
        // still see the failure.
        val result = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(result)
        }

        result
    }
}
