/*
 * Sends an authenticated JSON POST to a caller-given endpoint and decodes the reply into
 * BoardListActiveResponse. It checks the session against target, builds a body from caller params
 * plus fixed client fields and credentials, and runs the call on the given transport or on
 * API.client. It then hands the raw body to decodeApiResponse, and silent suppresses the banners
 * raised here.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.quabedex.board.BoardListActiveResponse
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@PublishedApi
internal suspend fun boardListActiveRequest(
    auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean,
    params: MutableMap<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<BoardListActiveResponse> {
    // Only a session whose env matches target is used. A null auth or a mismatched environment
    // returns auth_required without touching the network, and only the mismatch is logged.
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
        // This copy keeps the caller's map untouched. Keys assigned below win over caller keys
        // with the same name; for example, a caller "_ver" is overwritten.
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
        // Caps the entire call, including reading the response, at 30 seconds.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val raw = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
        // With an auth override present, no session is handed to the decoder
        return decodeApiResponse(
            raw, BoardListActiveResponse::class.java, API.gson, silent, if (authOverride == null) session else null,
            `API$parseResponse$2`.INSTANCE, `API$parseResponse$3`.INSTANCE,
            { error -> error.boardListActiveErrorBanner() }
        )

    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation working instead of reporting it as a transport
        // error.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(
            endpoint, e, (e as? HttpStatusException)?.status
        ), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
