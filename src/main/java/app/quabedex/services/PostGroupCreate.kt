/*
 * Sends an authenticated JSON POST to the given endpoint and decodes the reply as
 * GroupCreateResponse, returning an ApiResult on every path. A null session, or one bound to a
 * different ServerEnv, yields an auth_required error before any request is built. Otherwise the
 * caller's params are merged with the session's credentials, serialized with gson and sent through
 * the shared client. Any exception other than cancellation becomes a transport error, and unless
 * silent, errors produced here are shown via showErrorBanner.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun API.postGroupCreate(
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
            // Only a session from another environment gets a warning, and since no request is
            // built, its credentials never reach the other environment's host.
            if (session != null) BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
            val errorResult = ApiResult.Error("auth_required", "Please login first")
            if (!silent) showErrorBanner(errorResult)
            errorResult
        } else {
        try {
            // Map plus lets right-hand entries win, so a "token" or "safe_id" key already in
            // params is replaced by the session's value.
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
            // OkHttp's call timeout covers the whole call, body reading included, instead of a
            // single phase.
            if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
            decodeApiResponse<GroupCreateResponse>(
                if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend),
                silent = silent,
                // An override suppresses the session passed on for response handling
                authSession = if (authOverride == null) session else null,
                onError = { showErrorBanner(it) },
            )
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled coroutine cancelled instead of reporting it as a failed
            // request.
            if (e is CancellationException) throw e
            // Only HttpStatusException carries a status, so other failures are logged with a null
            // status code.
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
