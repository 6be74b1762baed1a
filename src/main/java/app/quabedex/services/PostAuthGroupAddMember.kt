package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST for the group add-member request.
 */
private suspend fun postAuthGroupAddMember(
    auth: AuthSession?,
    env: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2<*, *>?
): ApiResult {
    // Refuse to send an authenticated request to a server environment other than the one the
    // session belongs to; the request never leaves the device.
    if (auth == null || auth.env != env) {
        // A null session is the ordinary logged-out case and is not logged; only a real
        // environment mismatch warns.
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val mismatch = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(mismatch)
        return mismatch
    }
    return try {
        val bodyMap = Y3.A_2.V(params)
        // These keys are written after copying params, so any caller-supplied value under the same
        // key is overwritten.
        bodyMap["_ver"] = "3.7.0"
        bodyMap["_platform"] = "android"
        bodyMap["safe_id"] = auth.safeId
        bodyMap["token"] = auth.token
        
        val bodyJson = API.gson.toJson(bodyMap)
        val body = H2.f_2.n(bodyJson, API.jsonMediaType)
        
        val requestBuilder = A3.x_2(1)
        
        // Any environment other than DEV goes to the production host.
        val baseUrl = if (env == ServerEnv.DEV) "https://apidev.example" else "https://api.example"
        val url = baseUrl + endpoint
        
        requestBuilder.x(url)
        requestBuilder.v("POST", body)
        requestBuilder.k("Accept", "application/json")
        val request = requestBuilder.m()

        Logger.info("📡 POST $endpoint", "API")

        // Give the call a 30-second timeout when a bounded lifetime is requested.
        val call = API.client.b(request)
        // Without a bounded lifetime the client's own timeout settings apply.
        if (boundedLifetime) call.h.g(30, TimeUnit.SECONDS)
        val responseBody =
            if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        // With an auth override, no session is handed to the decoder for recovery.
        val sessionForRecovery = if (authOverride == null) auth else null
        responseBody.decodeApiResponse(
            Unit::class.java, API.gson, silent, sessionForRecovery, { }, { }, groupAddMemberErrorBanner
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Pass the HTTP status along when the failure carries one.
        val status = (e as? HttpStatusException)?.status
        // Status is null for failures that carry no HTTP status, such as connection errors.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = e.apiTransportError()
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
