/*
 * Posts an authenticated JSON request for the speak-end call and turns every outcome into an
 * ApiResult with no payload. A session check runs first and returns an auth_required error without
 * any network call. Otherwise the caller's params, plus fixed client and session fields, go to the
 * host chosen by target. decodeApiResponse handles the reply, transport failures become error
 * results, and only cancellation escapes as an exception.
 */
package app.quabedex.services

import A3.RequestBuilder
import F4.Request
import H2.RememberLauncher
import J4.Call
import X3.KeyValue
import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend inline fun pttSpeakEndPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: MutableMap<String, Any>,
    boundedLifetime: Boolean,
    noinline beforeSend: (() -> Unit)?,
    authOverride: KeyValue<String?, String?>?,
): ApiResult<Unit> {
    // A null session and a session bound to another environment both fail here. silent only hides
    // the banner; the error is still returned to the caller.
    if (
        auth == null ||
        auth.env != target
    ) {
        if (auth != null) {
            // SECURITY: authenticated sends must not follow an environment switch.
            ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val err = ApiResult.Error<Unit>("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }

    return try {
        // The caller's map is copied, never modified.
        val payload = params.toMutableMap()
        // These keys are written after the copy, so a caller key with the same name is
        // overwritten. For example, a token of "x" in params is sent as auth.token instead.
        payload["_ver"] = "4.1.1"
        payload["_platform"] = "android"
        payload["roster_proto"] = 2L
        payload["safe_id"] = auth.safeId
        payload["token"] = auth.token
        val json = API.gson.toJson(payload)
        val body = RememberLauncher.create(json, API.jsonMediaType)

        val url = (if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint
        val builder = RequestBuilder(1)
        builder.url(url)
        builder.method("POST", body)
        builder.header("Accept", "application/json")
        val request: Request = builder.build()

        Logger.info("📡 POST $endpoint", "API")
        val call: Call = API.client.newCall(request)
        if (boundedLifetime) call.timeout.timeout(30L, TimeUnit.SECONDS)
        val responseText = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend = beforeSend)
        }
        decodeApiResponse(
            responseText = responseText,
            payloadClass = Unit::class.java,
            gson = API.gson,
            silent = silent,
            // An auth override suppresses the session for response handling.
            auth = if (authOverride == null) auth else null,
            parse = ::apiParseResponse2
            ,
            parseStrict = ::apiParseResponse3,
            notifyError = { err -> API.showErrorBanner(err) },
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val err = e.apiTransportError<Unit>()
        if (!silent) API.showErrorBanner(err)
        err
    }
}
