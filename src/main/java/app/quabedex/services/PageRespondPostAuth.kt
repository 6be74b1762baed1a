/*
 * Sends an authenticated JSON POST whose reply carries no payload, decoding the body as Unit.
 * invokeSuspend refuses to send without a session whose environment matches target. It then merges
 * client fields and credentials into a copy of params, sends the request and decodes the body.
 * Decode errors are shown through PageRespondErrorBanner. Send and decode exceptions end in
 * handleFailure, so callers receive an error value rather than an exception.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal class PageRespondPostAuth(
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
        // A missing session and a session bound to another ServerEnv both return auth_required
        // without sending. A warning is logged only in the second case.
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
            // Keys added here override caller params with the same names. The caller's map stays
            // untouched because toMutableMap copies it.
            val fullParams = params.toMutableMap().apply {
                put("_ver", "4.2.3")
                put("_platform", "android")
                put("roster_proto", 2L)
                put("safe_id", auth.safeId)
                put("token", auth.token)
            }
            val jsonStr = API.gson.toJson(fullParams)
            val requestBody = O4.d_2.j(jsonStr, API.jsonMediaType)
            // Any environment other than ServerEnv.DEV goes to the production host.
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
            // Without a beforeSend hook the body is awaited directly; otherwise the hook is handed
            // to awaitPermittedBody.
            if (beforeSend == null) {
                call.awaitBody()
            } else {
                call.awaitPermittedBody(beforeSend)
            }
        } catch (e: Exception) {
            return handleFailure(e)
        }

        return try {
            // authAtSend is null whenever authOverride is given. Both gates read AuthMgr.session
            // lazily through SessionProvider.
            body.decodeApiResponse(
                Unit::class.java,
                gson = API.gson,
                silent = silent,
                authAtSend = if (authOverride == null) auth else null,
                postAuthGate = SessionProvider,
                postCallbacksGate = SessionProvider,
                onError = { PageRespondErrorBanner(it).invokeSuspend() }
            )
        } catch (expected: Exception) {
            handleFailure(expected)
        }
    }

    private suspend fun handleFailure(e: Exception): Any? {
        // Rethrowing cancellation keeps coroutine cancellation working. Other exceptions are
        // logged with any HttpStatusException status, converted by apiTransportError, and bannered
        // unless silent.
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
