/*
 * Posts the same authenticated JSON envelope as the other page requests, but decodes the response
 * body into an untyped Map. A session is required and must match the target ServerEnv, or an
 * auth_required error is returned without any network call. Client version, platform, protocol and
 * session credentials are added to a copy of params. The body is then awaited on either the given
 * transport or API.client. Decoding, auth handling and status handling are delegated to
 * decodeApiResponse. Any non-cancellation exception turns into a transport error.
 */
package app.quabedex.services

import builders.RequestBuilder
import encoding.toRequestBody
import app.api.errors.ErrorMapper
import http.Transport
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pageCapabilitiesPostAuth(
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
): ApiResult<Map<*, *>> {
    val s = auth
    // Checking env as well as null keeps a session from one environment from authenticating
    // against the other's base URL.
    if (s == null || s.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // The copy means the caller's params map is never modified. Any caller key named like a
        // fixed field, for example token, is replaced by the value set here.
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
        // An injected transport takes precedence; without one, the shared API.client makes the
        // call.
        val call = (transport ?: API.client).newCall(request)
        // Bounded calls give up after 30 seconds
        if (boundedLifetime) {
            call.timeout.timeout(30L, TimeUnit.SECONDS)
        }
        // Passing beforeSend selects awaitPermittedBody, and a null callback falls back to plain
        // awaitBody.
        val bodyStr = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is only handed over when no auth override is in use
        decodeApiResponse(bodyStr, Map::class.java, API.gson, silent, if (authOverride == null) s else null, authHandler, statusHandler, pageCapabilitiesErrorBanner)
    } catch (e: Exception) {
        // A CancellationException must escape the catch, or a cancelled coroutine would look like
        // a failed request and show a banner.
        if (e is CancellationException) throw e
        // A status code is logged only for HttpStatusException; other failures log null.
        val code = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, code), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
