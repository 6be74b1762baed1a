/*
 * Sends an authenticated JSON POST to the given endpoint and turns the reply, or any failure, into
 * a returned value decoded as PagePendingResponse. invokeSuspend first requires a session that
 * belongs to the target server environment. It then copies the caller's params, adds client and
 * credential fields, sends the request and decodes the body. Exceptions from both sending and
 * decoding go through handleFailure, so only cancellation escapes as an exception.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal class PagePendingPostAuth(
    private val auth: AuthSession?,
    private val target: ServerEnv,
    private val endpoint: String,
    private val silent: Boolean,
    private val params: Map<String, Any?>,
    private val transport: G4.d_2?,
    private val boundedLifetime: Boolean,
    private val beforeSend: (() -> Unit)?,
    private val authOverride: Pair<*, *>?
) {
    suspend fun invokeSuspend(): Any? {
        val auth = auth
        // A session from a different ServerEnv than target is refused, so one environment's
        // credentials are never posted to the other. The warning is logged only when a session
        // existed, not when the user is simply signed out.
        if (auth == null || auth.env != target) {
            if (this.auth != null) {
                BoardComposeHelpers.logConcatWarning(
                    "Refusing authenticated request across server environments: ",
                    endpoint,
                    Logger,
                    "API"
                )
            }
            val err = ApiResult.Error("auth_required", ErrorMapper.messageFor("not_logged_in"))
            if (!silent) {
                API.showErrorBanner(err)
            }
            return err
        }

        val body = try {
            // Fields are added to a copy of params, so the caller's map is left unchanged and
            // these keys overwrite any caller entry of the same name.
            val fullParams = params.toMutableMap().apply {
                put("_ver", "4.2.3")
                put("_platform", "android")
                put("roster_proto", 2L)
                put("safe_id", auth.safeId)
                put("token", auth.token)
            }
            val jsonStr = API.gson.toJson(fullParams)
            val requestBody = O4.d_2.j(jsonStr, API.jsonMediaType)
            // Only ServerEnv.DEV selects the development host; every other environment uses the
            // production host.
            val baseUrl = if (target == ServerEnv.DEV) {
                "https://apidev.backend.example"
            } else {
                "https://api.backend.example"
            }
            val request = B3.x_2(1).apply {
                x("$baseUrl$endpoint")
                v("POST", requestBody)
                k("Accept", "application/json")
            }.m()

            Logger.info("📡 POST $endpoint", "API")
            val call = (transport ?: API.client).b(request)
            if (boundedLifetime) {
                call.h.g(30, TimeUnit.SECONDS)
            }
            // When a beforeSend hook was supplied, the body is awaited through awaitPermittedBody,
            // which receives the hook.
            if (beforeSend == null) {
                call.awaitBody()
            } else {
                call.awaitPermittedBody(beforeSend)
            }
        } catch (e: Exception) {
            return handleFailure(e)
        }

        return try {
            // The sending session is passed as authAtSend only when authOverride is null.
            // SessionProvider, which reads AuthMgr.session on each call, is given as both gates.
            body.decodeApiResponse(
                PagePendingResponse::class.java,
                gson = API.gson,
                silent = silent,
                authAtSend = if (authOverride == null) auth else null,
                postAuthGate = SessionProvider,
                postCallbacksGate = SessionProvider,
                onError = { API.showErrorBanner(it) }
            )
        } catch (expected: Exception) {
            handleFailure(expected)
        }
    }

    private suspend fun handleFailure(e: Exception): Any? {
        // Cancellation is rethrown so coroutine cancellation still propagates. Any other exception
        // is logged, with its status when it is an HttpStatusException, converted, and shown as a
        // banner unless silent.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint = endpoint,
                exception = e,
                httpStatus = (e as? HttpStatusException)?.status
            ),
            "API"
        )
        val err = e.apiTransportError()
        if (!silent) {
            API.showErrorBanner(err)
        }
        return err
    }
}
