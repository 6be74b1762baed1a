/*
 * Sends authenticated and unauthenticated JSON POST requests and turns each outcome into an
 * ApiResult. The authenticated path checks the session against the target environment first. It
 * then merges client fields and credentials into a copy of the caller's params, serialises them
 * with API.gson and sends them through API.client. The reply is passed to decodeApiResponse.
 * Transport failures are logged, converted by apiTransportError and returned. The error banner is
 * shown only when silent is false.
 */
package app.quabedex.services

import com.google.gson.JsonObject
import app.error.ErrorMapper
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun apiPostAuthForIdentityKeyPublish(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Unit)? = null,
    authOverride: AuthOverride? = null,
): ApiResult<IdentityKeyPublishWindowResponse> {
        // A missing session and a session from another environment both end here before any
        // network call. For example, a DEV session sent to a non-DEV target logs a warning and
        // returns auth_required. A null session returns the same error without the warning.
        if (auth == null || auth.env != target) {
            if (auth != null) {
                Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
            }
            val error = ApiResult.Error(
                code = "auth_required",
                message = ErrorMapper.messageForCode("not_logged_in"),
            )
            if (!silent) API.showErrorBanner(error)
            return error
        }

        return try {
            // toMutableMap builds a new map, so the injected keys never change the caller's
            // params.
            val normalizedParams = params.toMutableMap()
            // Standard client fields and the session's credentials are injected into every
            // authenticated request, overwriting any values supplied by the caller.
            normalizedParams["_ver"] = "4.1.1"
            normalizedParams["_platform"] = "android"
            normalizedParams["roster_proto"] = 2L
            normalizedParams["safe_id"] = auth.safeId
            normalizedParams["token"] = auth.token

            val json = API.gson.toJson(normalizedParams)
            val body = json.toRequestBody(API.jsonMediaType)
            // The host follows target rather than API.baseUrl, and every environment other than
            // DEV goes to the production host.
            val baseUrl = if (target == ServerEnv.DEV) "https://apidev.example" else "https://api.example"
            val request = Request.Builder()
                .url(baseUrl + endpoint)
                .post(body)
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $endpoint", "API")
            val call = API.client.newCall(request)
            // When boundedLifetime is false, only the client's own timeouts apply to the call.
            if (boundedLifetime) {
                // Bound the whole call to 30 seconds.
                call.timeout().timeout(30, TimeUnit.SECONDS)
            }
            // beforeSend is never invoked directly here; it is only handed to awaitPermittedBody.
            val responseStr = if (beforeSend == null) call.awaitBody() else {
                call.awaitPermittedBody(beforeSend)
            }

            // An auth override suppresses passing the session to the decoder
            decodeApiResponse(
                responseStr = responseStr,
                clazz = IdentityKeyPublishWindowResponse::class.java,
                gson = API.gson,
                silent = silent,
                auth = if (authOverride == null) auth else null,
                msgMobile = ErrorMapper::mobile,
                msgDev = ErrorMapper::dev,
                showErrorPopup = {
                    API.showErrorBanner(it)
                }
            )
        } catch (e: Exception) {
            // Rethrowing cancellation lets coroutine cancellation propagate instead of being
            // reported as a transport error and a banner.
            if (e is CancellationException) throw e
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API"
            )
            // The same error value is both shown, unless silent is true, and returned, so callers
            // always get an ApiResult instead of an exception.
            val error = e.apiTransportError()
            if (!silent) API.showErrorBanner(error)
            error
        }
    }

suspend fun apiIntegrationDelegationHistoryPost(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean,
): ApiResult<JsonObject> {
        // Unlike the authenticated path, this sends no safe_id or token, always uses API.baseUrl,
        // sets no call timeout and gives the decoder no session.
        return try {
            val normalizedParams = params.toMutableMap()
            normalizedParams["_ver"] = "4.1.1"
            normalizedParams["_platform"] = "android"
            normalizedParams["roster_proto"] = 2L

            val json = API.gson.toJson(normalizedParams)
            val body = json.toRequestBody(API.jsonMediaType)
            val request = Request.Builder()
                .url(API.baseUrl + endpoint)
                .post(body)
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $endpoint", "API")
            val responseStr = API.client.newCall(request).awaitBody()

            decodeApiResponse<JsonObject>(
                responseStr = responseStr,
                clazz = JsonObject::class.java,
                gson = API.gson,
                silent = silent,
                auth = null,
                msgMobile = ErrorMapper::mobile,
                msgDev = ErrorMapper::dev,
                showErrorPopup = { API.showErrorBanner(it) },
            )
        } catch (e: Exception) {
            // Cancellation is rethrown for the same reason as in the authenticated path.
            if (e is CancellationException) throw e
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API"
            )
            val error = e.apiTransportError()
            if (!silent) API.showErrorBanner(error)
            error
        }
    }
