/*
 * Sends an authenticated JSON POST to a caller-given endpoint and decodes an empty Unit result.
 * Control runs from a session check, through a body that merges caller params with fixed client
 * fields and credentials, into an OkHttp call and then decodeApiResponse; silent suppresses the
 * banners raised here.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@PublishedApi
internal suspend fun boardLeaveRequest(
    auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean,
    params: MutableMap<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<Unit> {
    // The session counts only when its env equals target. A null auth, or auth from another
    // environment, returns auth_required before any request is built.
    val session = auth?.takeIf { it.env == target } ?: run {
        if (auth != null) {
            BoardComposeHelpers.logPrefixed(
                "Refusing authenticated request across server environments: ", endpoint, Logger, "API"
            )
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.localized("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    try {
        // Copying leaves the caller's map unchanged. The fields set below overwrite caller keys of
        // the same name, so a caller-supplied token is replaced by session.token.
        val body = params.toMutableMap()
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = session.safeId
        body["token"] = session.token
        val jsonBody = API.gson.toJson(body)
        val url = (if (target == ServerEnv.DEV) "https://dev.backend.example" else "https://api.backend.example") +
            endpoint
        val request = Request.Builder().url(url)
            .post(jsonBody.toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json").build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // Bounds the whole call, from connecting through reading the body, to 30 seconds.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val raw = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
        // With an auth override present, no session is handed to the decoder
        return decodeApiResponse(
            raw, Unit::class.java, API.gson, silent, if (authOverride == null) session else null,
            `API$parseResponse$2`.INSTANCE, `API$parseResponse$3`.INSTANCE,
            { error -> error.boardLeaveErrorBanner() }
        )

    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops rather than becoming an error result.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(
            endpoint, e, (e as? HttpStatusException)?.status
        ), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
