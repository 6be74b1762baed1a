/*
 * Sends a debug report request through an HTTP client on the IO dispatcher and returns its two
 * response values.
 */
package app.quabedex.services

import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

internal class OkHttpDebugReportTransport : DebugReportTransport {
    private val client: OkHttpClient

    /**
     * The client is built once per transport, with 30-second values set on three builder settings.
     */
    init {
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(30L, unit)
        builder.readTimeout(30L, unit)
        builder.writeTimeout(30L, unit)
        client = builder.build()
    }

    override suspend fun execute(request: Request): DebugReportHttpResponse =
        withContext(Dispatchers.IO) {
            // use closes the response once its values are copied; when j is null, the second value
            // is an empty string.
            client.newCall(request).execute().use { response ->
                DebugReportHttpResponse(
                    response.code,
                    response.body?.string().orEmpty(),
                )
            }
        }
}
