/*
 * Sends an authenticated JSON POST and returns an ApiResult<Unit>, so only success or an error
 * comes back. It first checks that a session exists and belongs to the target ServerEnv. It then
 * merges client and session fields into a copy of the caller's params and posts them to the host
 * chosen by target. The raw body goes to decodeApiResponse. Failures thrown along the way become
 * an error result, shown as a banner unless silent is set.
 */
package app.quabedex.services

import builders.RequestBuilder
import encoding.toRequestBody
import app.api.errors.ErrorMapper
import http.Transport
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pageCancelPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
    authHandler: () -> Unit,
    statusHandler: () -> Unit
): ApiResult<Unit> {
    val s = auth
    // A missing session and a session tied to another environment are both refused before any
    // request is built, so the token is never sent to the other environment's host.
    if (s == null || s.env != target) {
        // The warning appears only when a session exists but its env differs; a null session just
        // yields the auth_required error.
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // Copying into a LinkedHashMap leaves the caller's map untouched and keeps its key order.
        // The fixed fields written below overwrite any keys of the same name in params.
        val mutable = LinkedHashMap<String, Any?>(params)
        mutable["_ver"] = "4.2.3"
        mutable["_platform"] = "android"
        mutable["roster_proto"] = 2L
        mutable["safe_id"] = s.safeId
        mutable["token"] = s.token

        val jsonStr = API.gson.toJson(mutable)
        val json = jsonStr.toRequestBody(API.jsonMediaType)
        val request = RequestBuilder(1)
            .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
            .method("POST", json)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // Bounded calls give up after 30 seconds
        if (boundedLifetime) {
            call.timeout.timeout(30L, TimeUnit.SECONDS)
        }
        // When beforeSend is given, the call goes through awaitPermittedBody with that callback;
        // otherwise the body is awaited directly.
        val bodyStr = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is only handed over when no auth override is in use
        decodeApiResponse(bodyStr, Unit::class.java, API.gson, silent, if (authOverride == null) s else null, authHandler, statusHandler, pageCancelErrorBanner)
    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation propagates instead of being reported
        // as a network failure.
        if (e is CancellationException) throw e
        // Only an HttpStatusException supplies a status; any other exception is logged with a null
        // code.
        val code = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, code), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
