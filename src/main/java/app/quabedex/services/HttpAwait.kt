/*
 * Turns OkHttp calls into suspending functions that resume with a 2xx response body as text,
 * optionally capped at a byte count, and maps failures to the ApiResult error envelope. awaitBody
 * enqueues the call and resumes from its callback, while awaitPermittedBody adds a gate checked
 * under SessionPinLock just before enqueueing.
 */
package app.quabedex.services

import app.error.ErrorMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspending OkHttp await and bounded response body helpers.
 */

/** Suspends for the response **body string** (2xx required). Cancels the call if the coroutine is. */
internal suspend fun Call.awaitBody(
    maxBytes: Int? = null,
    beforeEnqueue: (() -> Boolean)? = null,
): String? {
    // A zero or negative limit fails here, before any request is sent.
    require(maxBytes == null || maxBytes > 0)
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        val callback = object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val text = response.use { resp ->
                        if (resp.code !in 200..299) throw HttpStatusException(resp.code)
                        // A response with no body resumes with null rather than an empty string.
                        resp.body?.let {
                            if (maxBytes == null) it.string() else it.boundedText(maxBytes)
                        }
                    }
                    cont.resume(text)
                } catch (error: Exception) {
                    if (error is HttpBodyLimitException) call.cancel()
                    cont.resumeWithException(error)
                }
            }

            override fun onFailure(call: Call, error: IOException) {
                cont.resumeWithException(error)
            }
        }
        if (beforeEnqueue == null) enqueue(callback)
        else SessionPinLock.withLock {
            // Checking the gate and enqueueing under one lock keeps them together; a refused gate
            // or inactive coroutine resumes with null and sends nothing.
            if (cont.isActive && beforeEnqueue()) enqueue(callback)
            else cont.resume(null)
        }
    }
}

/**
 * The gate always runs on the Main dispatcher, with no body limit.
 */
internal suspend fun Call.awaitPermittedBody(allowed: () -> Boolean): String? =
    withContext(Dispatchers.Main) { awaitBody(beforeEnqueue = allowed) }

/** Reads the body as text, failing once it exceeds [maxBytes]. */
@Throws(HttpBodyLimitException::class)
private fun ResponseBody.boundedText(maxBytes: Int): String {
    val limit = maxBytes.toLong()
    // An unknown length is -1, so this only rejects declared oversized bodies; the loop catches
    // the rest.
    if (contentLength() > limit) throw HttpBodyLimitException()
    val body = Buffer()
    val source = source()
    while (true) {
        // Asking for at most one byte past the limit detects overflow cheaply: with maxBytes 10
        // and 10 bytes buffered, one byte is requested, and receiving it makes size 11.
        val remaining = (limit + 1 - body.size).coerceAtMost(8192L)
        if (source.read(body, remaining) == -1L) break
        if (body.size > limit) throw HttpBodyLimitException()
    }
    // Uses the Content-Type charset, falling back to UTF-8.
    return body.readString(contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8)
}

internal const val NETWORK_ERROR_CODE = "network_error"
private const val HTTP_CODE_PREFIX = "http_"

/** Maps a transport/HTTP failure to the shared ApiResult error envelope. */
internal fun apiTransportError(error: Exception): ApiResult.Error {
    val code = if (error is HttpStatusException)
        "$HTTP_CODE_PREFIX${error.status}"
    else NETWORK_ERROR_CODE
    return ApiResult.Error(code, ErrorMapper.messageForCode(code))
}
