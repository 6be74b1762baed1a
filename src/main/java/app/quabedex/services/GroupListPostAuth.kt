/*
 * Posts an authenticated group-list request and decodes the reply as GroupListResponse. The
 * session's environment must equal target; a null or mismatched session yields an auth_required
 * Error without sending anything. For a valid session, the request body is the caller's params
 * plus the _ver, _platform, safe_id and token fields, sent to the dev or production host with an
 * optional 30-second call timeout. parseResponse receives the session only when authOverride is
 * null, and it reports errors through the banner callback. Transport failures are logged and
 * converted by apiTransportError, while cancellation is rethrown unchanged.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun groupListPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?
): ApiResult<GroupListResponse> {
    // Require active auth for authenticated endpoints and never attach credentials to another origin.
    val authenticatedCall = if (auth != null && auth.env == target) {
        auth
    } else {
        if (auth != null) {
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                "API"
            )
        }
        null
    }

    if (authenticatedCall == null) {
        val error = ApiResult.Error(code = "auth_required", message = "Please login first")
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }

    return try {
        // Only DEV selects the dev host; every other ServerEnv value posts to the production host.
        val baseUrl = if (target == ServerEnv.DEV) {
            "https://dev.backend.example"
        } else {
            "https://backend.example"
        }

        val mutableParams = params.toMutableMap()

        // 添加版本信息到请求体
        mutableParams["_ver"] = "3.7.0"
        mutableParams["_platform"] = "android"

        // 添加认证信息到请求体
        mutableParams["safe_id"] = authenticatedCall.safeId
        mutableParams["token"] = authenticatedCall.token

        val bodyJson = API.gson.toJson(mutableParams)

        val requestBody = bodyJson.toRequestBody(API.jsonMediaType)

        val requestBuilder = Request.Builder()
            .url("$baseUrl$endpoint")
            .method("POST", requestBody)
            .addHeader("Accept", "application/json")

        val request = requestBuilder.build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // When beforeSend is set, the body is awaited through awaitPermittedBody, which receives
        // the callback; when it is null, the plain awaitBody path is used.
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // 解析响应并显示错误提示
        API.parseResponse<GroupListResponse>(responseBody, silent, if (authOverride == null) auth else null) { error ->
            API.showErrorBanner(error)
        }
    } catch (e: Exception) {
        // Cancellation must stop the coroutine before the generic logging and transport mapping below.
        if (e is CancellationException) throw e
        // Log only safe metadata.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        // Both the early auth failure and this transport path show a banner only when silent is
        // false, so silent callers must inspect the returned Error themselves.
        val error = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
