/*
 * Sends the speak-start call as an authenticated JSON POST and returns an ApiResult carrying a
 * PttSpeakStartResponse decoded by decodeApiResponse. The session must exist and belong to target,
 * or an auth_required error comes back before any request is built. The payload is the caller's
 * params overlaid with client and session fields. Network or HTTP failures are logged and turned
 * into error results rather than thrown.
 */
package app.quabedex.services

import A3.RequestBuilder
import F4.Request
import H2.RememberLauncher
import J4.Call
import X3.KeyValue
import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttSpeakStartResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend inline fun pttSpeakStartPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: MutableMap<String, Any>,
    boundedLifetime: Boolean,
    noinline beforeSend: (() -> Unit)?,
    authOverride: KeyValue<String?, String?>?,
): ApiResult<PttSpeakStartResponse> {
    if (
        auth == null ||
        auth.env != target
    ) {
        if (auth != null) {
            // SECURITY: authenticated sends must not follow an environment switch.
            ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val err = ApiResult.Error<PttSpeakStartResponse>("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }

    return try {
        // The caller's map is copied, never modified.
        val payload = params.toMutableMap()
        payload["_ver"] = "4.1.1"
        payload["_platform"] = "android"
        payload["roster_proto"] = 2L
        payload["safe_id"] = auth.safeId
        payload["token"] = auth.token
        val json = API.gson.toJson(payload)
        val body = RememberLauncher.create(json, API.jsonMediaType)

        // Only ServerEnv.DEV selects the dev host, and every other value goes to production.
        // endpoint is appended with no separator, so it must begin with a slash to form a valid
        // path.
        val url = (if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint
        val builder = RequestBuilder(1)
        builder.url(url)
        builder.method("POST", body)
        builder.header("Accept", "application/json")
        val request: Request = builder.build()

        Logger.info("📡 POST $endpoint", "API")
        val call: Call = API.client.newCall(request)
        // A true boundedLifetime caps this call at 30 seconds. Otherwise the call keeps whatever
        // timeout the client gives it.
        if (boundedLifetime) call.timeout.timeout(30L, TimeUnit.SECONDS)
        // A non-null beforeSend routes the request through awaitPermittedBody, which receives the
        // callback. A null one uses plain awaitBody.
        val responseText = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend = beforeSend)
        }
        decodeApiResponse(
            responseText = responseText,
            payloadClass = PttSpeakStartResponse::class.java,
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
        // The status is passed only when the failure is an HttpStatusException, and is null for
        // other transport errors.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val err = e.apiTransportError<PttSpeakStartResponse>()
        if (!silent) API.showErrorBanner(err)
        err
    }
}
