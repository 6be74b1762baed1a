/*
 * Sends an authenticated JSON POST for a group admin change and turns every outcome into an
 * ApiResult. invoke first checks that the session belongs to the target server environment. It
 * then merges standard fields and credentials into the caller's parameters, sends them through the
 * chosen transport and decodes the reply. Network and HTTP failures become error results, with a
 * banner unless silent is set.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * A null transport falls back to API.client. A non-null beforeSend routes the call through
 * awaitPermittedBody. authOverride only decides whether the session is handed to the decoder.
 */
class GroupSetAdminPost(
    private val auth: AuthSession?,
    private val target: ServerEnv,
    private val endpoint: String,
    private val silent: Boolean,
    private val params: Map<String, Any?>,
    private val transport: Call.Factory?,
    private val boundedLifetime: Boolean,
    private val beforeSend: (() -> Boolean)?,
    private val authOverride: Y3.h_2?,
) {
    suspend operator fun invoke(): ApiResult<Unit> {
        val session = auth
        // A missing session and a session bound to a different environment both give the same
        // auth_required error, so no credentials are sent to the wrong server.
        if (session == null || session.env != target) {
            // Only the environment mismatch is logged, since auth is non-null there. A plain
            // logged-out call gets just the error and the optional banner.
            if (auth != null) {
                BoardComposeHelpers.logConcat(
                    "Refusing authenticated request across server environments: ",
                    endpoint,
                    Logger,
                    "API",
                )
            }
            val error = ApiResult.Error("auth_required", ErrorMapper.fromCode("not_logged_in"))
            if (!silent) API.showErrorBanner(error)
            return error
        }
        return try {
            val mutableParams = params.toMutableMap()
            // Inject standard params into a copy of the caller's params.
            mutableParams["_ver"] = "4.2.3"
            mutableParams["_platform"] = "android"
            mutableParams["roster_proto"] = 2L
            // Credentials travel in the JSON body, not headers. Because they are written after the
            // copy, they replace any caller entries with the same keys.
            mutableParams["safe_id"] = session.safeId
            mutableParams["token"] = session.token

            // Build JSON body
            val jsonStr = API.gson.toJson(mutableParams)
            val body = jsonStr.toRequestBody(API.jsonMediaType)
            val request = Request.Builder()
                .url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
                .method("POST", body)
                .header("Accept", "application/json")
                .build()
            Logger.info("📡 POST $endpoint", "API")

            // A caller-supplied Call.Factory takes precedence over the shared API.client.
            val call = (transport ?: API.client).newCall(request)
            if (boundedLifetime) {
                // Caps the whole call at 30 seconds; without boundedLifetime only the factory's
                // own timeouts apply.
                call.timeout().timeout(30L, TimeUnit.SECONDS)
            }
            val body2 = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
            // The session reaches the decoder only when authOverride is null; with an override the
            // decoder receives null instead.
            body2.decodeApiResponse(
                Unit::class.java,
                API.gson,
                silent,
                auth?.takeIf { authOverride == null },
                ParseResponse2,
                ParseResponse3,
                GroupSetAdminErrorHandler()::invoke,
            )
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of becoming an error result
            // and banner.
            if (e is CancellationException) throw e
            // The status is logged only for an HttpStatusException; any other exception logs a
            // null status.
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val error = e.apiTransportError()
            if (!silent) API.showErrorBanner(error)
            error
        }
    }
}
