/*
 * Posts an authenticated JSON request for a contact list and returns the reply as an ApiResult.
 * The session check runs first and returns an auth error before any network call. Otherwise the
 * caller's params get fixed client fields and the session's credentials, are posted, and the body
 * goes to decodeApiResponse. Any failure becomes an error result, shown in a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun API.contactList(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2?
): ApiResult<ContactListResponse> {
    // Never send a session's credentials to a server environment it does not belong to
    if (auth == null || auth.env != target) {
        // Only a session that belongs to another environment is logged; a missing session just
        // gets the error.
        if (auth != null) {
            ApiLogger.log("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) {
            showErrorBanner(error)
        }
        return error
    }

    // Failures while building, sending or decoding the request all end up in the catch below.
    return try {
        // The copy leaves the caller's map untouched, and the fixed keys below replace any caller
        // value with the same name.
        val allParams = params.toMutableMap()
        allParams["_ver"] = "4.1.1"
        allParams["_platform"] = "android"
        allParams["roster_proto"] = 2L
        allParams["safe_id"] = auth.safeId
        allParams["token"] = auth.token

        val jsonBody = gson.toJson(allParams)
        val requestBody = jsonBody.toRequestBody(jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .addHeader("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = client.newCall(request)
        if (boundedLifetime) {
            // Cap the whole call, not just the individual connect/read phases
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // Without beforeSend the body is awaited directly; otherwise beforeSend is passed to
        // awaitPermittedBody.
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // With an override in place the session is not handed on for error handling
        val authForError = if (authOverride != null) null else auth

        responseBody.decodeApiResponse(
            ContactListResponse::class.java,
            gson,
            silent,
            authForError,
            { parseResponse(it) },
            { parseErrorResponse(it) },
            { error -> showErrorBanner(error) },
        )
    } catch (e: Exception) {
        // This is rethrown so coroutine cancellation keeps propagating and is not reported as a
        // network failure.
        if (e is CancellationException) throw e
        // A status is passed only when the exception is an HttpStatusException; in every other
        // case it is null.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) {
            showErrorBanner(error)
        }
        error
    }
}
