/*
 * Sends an authenticated JSON POST and decodes the reply into IdentityKeyPublishWindowResponse.
 * The session must belong to the target environment before any request is built. The session's
 * safe_id and token are added to the body, and the host is chosen from the target. Decode and
 * transport failures show a banner unless silent.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun API.identityKeyPublishWindow(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<IdentityKeyPublishWindowResponse> {
        // A missing session, or one from another environment, fails without any network call. The
        // warning is logged only for a mismatch, not when the session is absent.
        if (auth == null || auth.env != target) {
            if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
            val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
            if (!silent) API.showErrorBanner(err)
            return err
        }
        return try {
            // The copy leaves the caller's map untouched. The fixed keys overwrite caller entries
            // with the same name, so a caller-supplied "token" is replaced by the session token.
            val p = LinkedHashMap(params)
            p["_ver"] = "4.2.3"
            p["_platform"] = "android"
            p["roster_proto"] = 2L
            p["safe_id"] = auth.safeId
            p["token"] = auth.token
            val body = API.gson.toJson(p).toRequestBody(API.jsonMediaType)
            val request = Request.Builder()
                .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
                .post(body).header("Accept", "application/json").build()
            Logger.info("📡 POST $endpoint", "API")
            val call = (transport ?: API.client).newCall(request)
            // Without this, the call runs under the timeout configured on the chosen client.
            if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
            val text = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
            // The session is only handed on when no override was given
            decodeApiResponse(text, IdentityKeyPublishWindowResponse::class.java, API.gson, silent, if (authOverride == null) auth else null, API::parse, API::classifyError) { API.showErrorBanner(it) }
        } catch (e: Exception) {
            // Coroutine cancellation must propagate rather than become an error result.
            if (e is CancellationException) throw e
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val err = apiTransportError(e)
            if (!silent) API.showErrorBanner(err)
            err
        }
}
