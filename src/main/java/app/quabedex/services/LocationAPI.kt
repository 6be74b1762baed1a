/*
 * Each location endpoint is exposed as a suspend extension on API, and every one of them goes
 * through the private postAuth helper. A wrapper only fixes the path, the expected response type,
 * the parameters and whether failures stay silent. Some wrappers also pass an optional SendTicket,
 * whose session and beforeSend hook override the defaults. postAuth chooses the session, refuses
 * to send it to a different server environment, adds fixed fields and credentials to the JSON
 * body, and posts on Dispatchers.IO. Failures come back as ApiResult errors, and only coroutine
 * cancellation escapes as an exception.
 */
package app.quabedex.services

import app.error.ErrorMapper
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Endpoints under `POST /location/<path>`. */
suspend fun API.locationActive(): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/active", silent = true, params = emptyMap())
/**
 * Booleans are sent as the strings "1" or "0", so remember = true becomes "remember": "1".
 */
suspend fun API.locationApprove(requestId: Long, remember: Boolean, ticket: SendTicket? = null): ApiResult<Unit> =
    postAuth<Unit>("/location/approve", silent = true,
        params = mapOf(
            "request_id" to requestId,
            "remember" to if (remember) "1" else "0"
        ),
        beforeSend = ticket?.beforeSend,
        sendTicketAuth = ticket?.auth)
suspend fun API.locationDeny(
    requestId: Long,
    block: Boolean,
    reason: String? = null,
    ticket: SendTicket? = null,
): ApiResult<Unit> {
    val params = mutableMapOf<String, Any?>(
        "request_id" to requestId,
        "block" to if (block) "1" else "0"
    )
    // A null reason leaves the key out of the body instead of sending it with a null value.
    reason?.let { params["reason"] = it }
    return postAuth<Unit>(
        "/location/deny", silent = true, params = params,
        beforeSend = ticket?.beforeSend,
        sendTicketAuth = ticket?.auth
    )
}
suspend fun API.locationHeartbeat(): ApiResult<Unit> =
    postAuth<Unit>("/location/heartbeat", silent = true, params = emptyMap())
suspend fun API.locationPing(params: Map<String, Any?>): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/ping", silent = true, params = params)
suspend fun API.locationPingFailed(viewerId: String, pingEventId: String, reason: String): ApiResult<Unit> =
    postAuth<Unit>(
        "/location/ping_failed", silent = true,
        params = mapOf(
            "viewer_id" to viewerId,
            "ping_event_id" to pingEventId,
            "reason" to reason
        )
    )
suspend fun API.locationPolicyGet(direction: String): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/policy_get", silent = true,
        params = mapOf("direction" to direction))
suspend fun API.locationPolicySet(viewerId: String, policy: String): ApiResult<Unit> =
    postAuth<Unit>("/location/policy_set", silent = true,
        params = mapOf(
            "viewer_id" to viewerId,
            "policy" to policy
        ))
suspend fun API.locationRequests(ticket: SendTicket? = null): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/requests", silent = true, params = emptyMap(),
        beforeSend = ticket?.beforeSend,
        sendTicketAuth = ticket?.auth)
suspend fun API.locationUnwatch(params: Map<String, Any?>): ApiResult<Unit> =
    postAuth<Unit>("/location/unwatch", silent = true, params = params)
suspend fun API.locationUpdate(params: Map<String, Any?>, beforeSend: (() -> Boolean)?): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/update", silent = true, params = params, beforeSend = beforeSend)
/**
 * The watch calls pass silent = false, so a failed request also shows an error banner.
 */
suspend fun API.locationWatch(params: Map<String, Any?>): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/watch", silent = false, params = params)
suspend fun API.locationWatchGroup(params: Map<String, Any?>): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>("/location/watch_group", silent = false, params = params)
/**
 * The owner ids are sent as a JSON array, and loc_proto is always 4 for this call.
 */
suspend fun API.locationWatchPlaza(ownerIds: List<String>): ApiResult<Map<String, Any?>> =
    postAuth<Map<String, Any?>>(
        "/location/watch_plaza", silent = false,
        params = mapOf("owner_ids" to ownerIds, "loc_proto" to 4)
    )

// MARK: - POST helper

private suspend inline fun <reified T> API.postAuth(
    path: String,
    silent: Boolean,
    params: Map<String, Any?>,
    noinline beforeSend: (() -> Boolean)? = null,
    sendTicketAuth: AuthSession? = null,
): ApiResult<T> {
    // The environment and session are read once before switching threads, so the environment check
    // and the URL choice use the same snapshot.
    val targetEnv = serverEnv
    // A ticket's session takes precedence over AuthMgr.session.
    val auth = sendTicketAuth ?: AuthMgr.session
    return withContext<ApiResult<T>>(Dispatchers.IO) {
        // A session from another server environment must never be sent.
        if (auth == null || auth.env != targetEnv) {
            // Only a session from a different environment is logged; a missing session fails
            // without a log line.
            if (auth != null) {
                Logger.warning("Refusing authenticated request across server environments: $path", "API")
            }
            val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
            if (!silent) showErrorBanner(err)
            return@withContext err
        }
        try {
            // The fixed keys are written after the caller's parameters, so they override any
            // caller key with the same name. For example, a "token" passed in params is replaced
            // by auth.token.
            val body = params.toMutableMap().apply {
                this["_ver"] = "4.2.3"
                this["_platform"] = "android"
                this["roster_proto"] = 2L
                this["safe_id"] = auth.safeId
                this["token"] = auth.token
            }
            val bodyJson = gson.toJson(body)
            val requestBuilder = Request.Builder()
                .url(ServerOverride.url((if (targetEnv == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + path))
                .method("POST", bodyJson.toRequestBody(jsonMediaType))
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $path", "API")
            val httpCall = client.newCall(requestBuilder)
            // When a beforeSend hook is given, the call goes through awaitPermittedBody instead of
            // awaitBody.
            val raw = if (beforeSend == null) httpCall.awaitBody() else httpCall.awaitPermittedBody(beforeSend)
            decodeApiResult(raw, object : TypeToken<T>() {}.type, silent, auth)
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the coroutine is never turned into an
            // ApiResult error.
            if (e is CancellationException) throw e
            // The HTTP status is passed to the log formatter only when the failure is an
            // HttpStatusException; otherwise it is null.
            val http = e as? HttpStatusException
            Logger.error(LogPrivacyFormatter.apiNetworkError(path, e, http?.status), "API")
            val err = apiTransportError(e)
            if (!silent) {
                showErrorBanner(err)
            }
            err
        }
    }
}
