/*
 * Sends an authenticated JSON POST to the given endpoint and decodes the reply as Unit, so a
 * successful result carries no payload. A missing session, or one whose ServerEnv differs from
 * env, fails with auth_required before anything reaches the network. Otherwise params plus session
 * credentials are serialized with gson, posted through the shared client, and handed to
 * decodeApiResponse. Failures other than cancellation are logged and mapped by apiTransportError,
 * and unless silent, errors raised here also show a banner.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun API.postGroupDelete(
        session: AuthSession?,
        env: ServerEnv,
        endpoint: String,
        silent: Boolean,
        params: Map<String, Any?>,
        boundedLifetime: Boolean,
        beforeSend: (() -> Unit)?,
        authOverride: Any?
    ): ApiResult =
        if (session == null || session.env != env) {
            // The warning fires only for a session tied to another environment, while a null
            // session fails quietly apart from the banner.
            if (session != null) BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
            val errorResult = ApiResult.Error("auth_required", "Please login first")
            if (!silent) showErrorBanner(errorResult)
            errorResult
        } else {
        try {
            // Because the credential map is on the right of plus, its keys override same-named
            // keys supplied by the caller.
            val requestParams = params +
                mapOf(
                    "_ver" to "3.7.0",
                    "_platform" to "android",
                    "safe_id" to session.safeId,
                    "token" to session.token
                )

            val body = gson.toJson(requestParams).toRequestBody(jsonMediaType)
            val request = Request
                .Builder()
                .url("${if (env == ServerEnv.DEV) "https://apidev.appservice.example" else "https://api.appservice.example"}$endpoint")
                .method("POST", body)
                .header("Accept", "application/json")
                .build()

            Logger.info("📡 POST $endpoint", "API")
            val call = client.newCall(request)
            // When set, this caps the entire call at 30 seconds, from connecting through reading
            // the body.
            if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
            decodeApiResponse<Unit>(
                if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend),
                silent = silent,
                // An override suppresses the session passed on for response handling
                authSession = if (authOverride == null) session else null,
                onError = { showErrorBanner(it) },
            )
        } catch (e: Exception) {
            // Cancellation must propagate so the calling coroutine stops, rather than being turned
            // into an error result.
            if (e is CancellationException) throw e
            // A null status means the failure happened without an HTTP status, such as a
            // connection or parsing error.
            val statusCode = (e as? HttpStatusException)?.status
            Logger.error(
                LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode),
                "API"
            )
            val errorResult = apiTransportError(e)
            if (!silent) showErrorBanner(errorResult)
            errorResult
        }
    }
