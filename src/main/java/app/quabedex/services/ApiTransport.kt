/*
 * The request helpers API.kt calls. postSigned sends an authenticated JSON POST with the session's
 * credentials in the body, postJson an unauthenticated one, and tixPostRequest / tixGetRequest a
 * ticket-service call that returns its status and body. decodeApiResult turns what postSigned or
 * postJson handed back (the body text, or the error met before or while sending) into an
 * ApiResult. They are written from API.kt's calls and from the inlined copies of the same helper
 * that stay out of the build (ContactAddPostAuth.kt, BoardJoinPostAuth.kt, TixPost.kt, …).
 */
package app.quabedex.services

import app.error.ErrorMapper
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** `_ver` sent with every authenticated call: the app's version (4.2.3, build 261209.1649). */
private const val CLIENT_VERSION = "4.2.3"

/**
 * Authenticated POST of [params] to [path] on the server of [env]. The positions follow the
 * inlined copies: [silent] only quiets error banners (API.kt passes its authRequired flag here),
 * [guard] replaces the client, [boundedLifetime] (API.kt's rebindDepositRecipient) adds a 30 s
 * whole-call timeout, and [beforeSend] gates the send under SessionPinLock. Returns the body text,
 * or an ApiResult.Error when there is no session for [env] (auth_required, nothing is sent) or the
 * call fails.
 */
internal suspend fun postSigned(
    client: OkHttpClient,
    session: AuthSession?,
    env: ServerEnv,
    path: String,
    silent: Boolean,
    params: Map<String, Any?>,
    guard: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    @Suppress("UNUSED_PARAMETER") explicitEnvironment: Pair<String, String>?,
): Any? {
    // Credentials are only sent to the environment the session was issued for.
    if (session == null || session.env != env) {
        if (session != null) {
            Logger.warning("Refusing authenticated request across server environments: $path", "API")
        }
        return ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
    }
    return try {
        // The fixed keys are written after the caller's, so session credentials always win.
        val body = params.toMutableMap()
        body["_ver"] = CLIENT_VERSION
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = session.safeId
        body["token"] = session.token
        val request = Request.Builder()
            .url(API.baseUrlOf(env) + path)
            .post(API.gson.toJson(body).toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $path", "API")
        val call = (guard ?: client).newCall(request)
        if (boundedLifetime) call.timeout().timeout(30L, TimeUnit.SECONDS)
        if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(path, e, (e as? HttpStatusException)?.status), "API")
        apiTransportError(e)
    }
}

/** Unauthenticated POST of [json] to [url]: the body text, or the transport error. */
internal suspend fun postJson(client: OkHttpClient, url: String, json: String, mediaType: MediaType): Any? =
    try {
        val request = Request.Builder().url(url).post(json.toRequestBody(mediaType))
            .header("Accept", "application/json").build()
        Logger.info("📡 POST ${url.substringAfter("://").substringAfter('/', "")}", "API")
        client.newCall(request).awaitBody()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(url, e, (e as? HttpStatusException)?.status), "API")
        apiTransportError(e)
    }

/**
 * Decodes what postSigned/postJson returned as [type]. An error found before decoding is shown
 * (unless [silent]) and returned; a body goes through decodeApiResponse, where not_logged_in logs
 * out [session] if it is still the current one.
 */
internal suspend fun <T> decodeApiResult(
    reply: Any?,
    type: Type,
    silent: Boolean,
    session: AuthSession? = null,
): ApiResult<T> {
    if (reply is ApiResult.Error) {
        if (!silent) API.showErrorBanner(reply)
        return reply
    }
    @Suppress("UNCHECKED_CAST")
    val dataClass = TypeToken.get(type).rawType as Class<T>
    return decodeApiResponse(
        reply as String?, dataClass, API.gson, silent, session,
        { AuthMgr.session }, { AuthMgr.logout() }, { API.showErrorBanner(it) },
    )
}

/** Ticket POST: the status and body; redirects are not followed by the ticket client. */
internal fun tixPostRequest(client: OkHttpClient, url: String, json: String, mediaType: MediaType): Pair<Int, String?> {
    val request = Request.Builder().url(url).post(json.toRequestBody(mediaType))
        .header("Content-Type", "application/json")
        .header("Accept", "application/json")
        .build()
    Logger.info("📡 POST ${redactTixEndpoint(url)}", "API")
    return client.newCall(request).execute().use { it.code to it.body?.string() }
}

/** Ticket GET with the owner in the query and the X-SafeX headers (tixGetRequest's request). */
internal fun tixGetRequest(client: OkHttpClient, url: String, query: Map<String, String>): Pair<Int, String?> {
    val base = tixGetRequest(url, "", query)
    val withQuery = base.url.newBuilder().apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
    Logger.info("📡 GET ${redactTixEndpoint(url)}", "API")
    return client.newCall(base.newBuilder().url(withQuery).build()).execute().use { it.code to it.body?.string() }
}
