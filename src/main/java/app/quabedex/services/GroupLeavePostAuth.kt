/*
 * Sends an authenticated JSON POST for a call that returns no payload, producing an
 * ApiResult<Unit>. The session is checked against the target environment first, and without a
 * matching session the function returns an auth_required error before doing any network work.
 * Otherwise it copies the caller's params, adds version, platform and credential fields,
 * serializes them with API.gson and posts them. API.parseResponse then reads the body. Any
 * exception other than cancellation is logged and mapped through apiTransportError, and banners
 * appear only when silent is false.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun groupLeavePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Any?
): ApiResult<Unit> {
    // Require active auth for authenticated endpoints and never attach credentials to another origin.
    val authenticatedCall = if (auth != null && auth.env == target) {
        // A session bound to DEV is used only when target is also DEV; a PROD target with that
        // session falls to the else branch and is treated as logged out.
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
        val baseUrl = if (target == ServerEnv.DEV) {
            "https://dev.backend.example"
        } else {
            "https://backend.example"
        }

        // Copying leaves the caller's map untouched, and the four keys set below overwrite any
        // keys of the same name that the caller passed.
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
            // When boundedLifetime is false, the call keeps whatever timeout API.client is
            // configured with.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }

        // 解析响应并显示错误提示
        API.parseResponse<Unit>(responseBody, silent, if (authOverride == null) auth else null) { error ->
            API.showErrorBanner(error)
        }
    } catch (e: Exception) {
        // Cancellation must stop the coroutine before the generic logging and transport mapping below.
        if (e is CancellationException) throw e
        // Log only safe metadata.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
