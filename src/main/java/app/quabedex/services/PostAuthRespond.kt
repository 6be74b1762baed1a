/*
 * Sends a JSON POST on the IO dispatcher with version, platform and session credentials merged
 * into the caller's params. The session must match the target environment, the response text goes
 * to decodeApiResponse along with session and logout callbacks, and transport failures become an
 * ApiResult error, shown in a banner unless silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Authenticated POST on the IO dispatcher; the session must belong to the target server environment. */
internal suspend inline fun <reified T : Any> API.postAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<AuthSession, ServerEnv>?,
): ApiResult = withContext(Dispatchers.IO) {
    // A missing session, or one from another environment, fails before any request is built.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning(
            "Refusing authenticated request across server environments: $endpoint", "API"
        )
        val error = ApiResult.Error("auth_required", "Please login first")
        if (!silent) showErrorBanner(error)
        return@withContext error
    }
    try {
        // This works on a copy of params, and these four keys overwrite any caller entries with
        // the same names.
        val body = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = gson.toJson(body)
        val requestBody = json.toRequestBody(jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = client.newCall(request)
        // The 30-second deadline is set only when boundedLifetime is true.
        if (boundedLifetime) call.timeout().deadline(30, TimeUnit.SECONDS)
        val text = if (beforeSend == null) call.awaitBody()
                   else call.awaitPermittedBody(beforeSend)
        // When authOverride is given, decoding receives null instead of auth.
        decodeApiResponse(text, T::class.java, gson, silent, if (authOverride == null) auth else null,
            { AuthMgr.session }, { AuthMgr.logout() }, { showErrorBanner(it) })
    } catch (exception: Exception) {
        // Rethrowing cancellation lets coroutine cancellation propagate instead of becoming an
        // error result.
        if (exception is CancellationException) throw exception
        // The status is non-null only for HttpStatusException.
        val status = (exception as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, exception, status), "API")
        val error = apiTransportError(exception)
        if (!silent) showErrorBanner(error)
        error
    }
}
