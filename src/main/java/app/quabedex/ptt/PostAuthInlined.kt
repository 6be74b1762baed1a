/*
 * Sends an authenticated JSON POST and turns the reply, or any failure, into an ApiResult. The
 * caller's params are copied and stamped with client fields plus the session's safe_id and token.
 * The result is serialized with API.gson and posted to the host chosen by target.
 * decodeApiResponse interprets the raw body through callbacks for the current session, logout and
 * banners, and silent suppresses every banner.
 */
package app.quabedex.ptt

import Y3.h_2
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.HttpStatusException
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import app.quabedex.services.apiTransportError
import app.quabedex.services.awaitBody
import app.quabedex.services.awaitPermittedBody
import app.quabedex.services.decodeApiResponse
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Internal suspending POST 헬퍼.
 */
private suspend fun _pttPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory? = null,
    boundedLifetime: Boolean = true,
    beforeSend: (() -> Boolean)? = null,
    authOverride: h_2? = null,
): ApiResult<Map<*, *>> {
    // A missing session, or one bound to a different ServerEnv, fails with auth_required before
    // any request is built. Only the cross-environment case is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            // 다른 backend 에 stored session 으로 request 안 쏨.
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                "API",
            )
        }
        val err = ApiResult.Error(
            code = "auth_required",
            message = ErrorMapper.message("not_logged_in"),
        )
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // Copying leaves the caller's map untouched. The fixed keys set next overwrite any caller
        // entry of the same name, so a token passed in params is replaced by auth.token.
        val body = params.toMutableMap()
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token
        val jsonStr = API.gson.toJson(body)
        val media = jsonStr.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.app.example" else "https://api.app.example") + endpoint)
            .post(media)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        // A given transport replaces the shared API.client for this call only.
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // beforeSend 가 있으면 전송 직전 허가 여부를 확인하는 경로로 보냄.
        val request2 = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // authOverride 가 주어지면 응답 해석에 저장된 session 을 쓰지 않음.
        val effectiveSession = if (authOverride == null) auth else null
        // The three lambdas let decodeApiResponse read the current session, log out when this
        // call's session is still current, and show an error banner.
        val result = decodeApiResponse(
            request2,
            Map::class.java,
            API.gson,
            silent,
            effectiveSession,
            { app.quabedex.services.AuthMgr.session },
            { app.quabedex.services.AuthMgr.logout() },
            { err -> API.showErrorBanner(err) },
        )
        result
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being logged and reported as a network
        // error.
        if (e is CancellationException) throw e
        // The status is non-null only for an HttpStatusException. Other exceptions are logged with
        // a null status.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
