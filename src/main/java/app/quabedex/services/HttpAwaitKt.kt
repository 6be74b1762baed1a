/*
 * Turns OkHttp callbacks into suspending calls that yield a body string, with an optional byte cap
 * and an optional gate checked before sending. Failures come back as exceptions, which
 * apiTransportError maps to ApiResult error codes.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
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

/** Coroutine-await an OkHttp [Call] without blocking a thread, returning the
 * response body on 2xx and throwing [HttpStatusException] on non-2xx (or the IO
 * exception on failure). Cancels the in-flight call when the coroutine is
 * cancelled. */

private const val HTTP_CODE_PREFIX = "http_"

const val NETWORK_ERROR_CODE = "network_error"

/**
 * An HTTP status error gives a code such as "http_404". Any other exception, including a body over
 * the cap, is reported as a network error.
 */
fun apiTransportError(error: Exception): ApiResult.Error {
    val code =
        if (error is HttpStatusException) HTTP_CODE_PREFIX + error.status
        else NETWORK_ERROR_CODE
    return ApiResult.Error(code = code, message = ErrorMapper.messageForCode(code))
}

/// A null cap reads the whole body. A bounded read rejects a Content-Length
/// over the cap before reading and stops once more than maxBytes have arrived.
suspend fun Call.awaitBody(
    maxBytes: Int? = null,
    beforeEnqueue: (() -> Boolean)? = null
): String? {
    // A cap of zero or below fails here, before anything is sent.
    require(maxBytes == null || maxBytes > 0)
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val text = response.use {
                        if (response.code !in 200..299) {
                            throw HttpStatusException(response.code)
                        }
                        val body = response.body
                        when {
                            body == null -> null
                            maxBytes == null -> body.string()
                            else -> body.boundedText(maxBytes)
                        }
                    }
                    cont.resume(text)
                } catch (e: Exception) {
                    // Cancelling the call stops a body that is over the limit from being
                    // transferred further.
                    if (e is HttpBodyLimitException) call.cancel()
                    cont.resumeWithException(e)
                }
            }
        }
        if (beforeEnqueue == null) enqueue(callback)
        else SessionPinLock.withLock {
            // The gate and the enqueue both run inside SessionPinLock.withLock. A coroutine
            // cancelled before this point, or a gate that returns false, resumes with null and
            // sends no request.
            if (!cont.isActive || !beforeEnqueue()) {
                cont.resume(null)
            } else {
                enqueue(callback)
            }
        }
    }
}

/** Awaits the body on the main dispatcher, enqueuing only while [allowed] holds. */
suspend fun Call.awaitPermittedBody(allowed: () -> Boolean): String? =
    withContext(Dispatchers.Main.immediate) { awaitBody(beforeEnqueue = allowed) }

private fun ResponseBody.boundedText(maxBytes: Int): String {
    val limit = maxBytes.toLong()
    // An unknown length is reported as -1, so it passes this check and relies on the loop below.
    if (contentLength() > limit) throw HttpBodyLimitException()
    val buffer = Buffer()
    val source = source()
    while (true) {
        // Reads at most one byte past the limit in total. With a limit of 1000 the first read asks
        // for min(8192, 1001) bytes, so byte 1001 trips the check without buffering more.
        val read = source.read(buffer, minOf(DEFAULT_BUFFER_SIZE.toLong(), limit + 1L - buffer.size))
        if (read == -1L) break
        if (buffer.size > limit) throw HttpBodyLimitException()
    }
    // Uses the charset from Content-Type, or UTF-8 when it is missing or unknown.
    return buffer.readString(contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8)
}
