/*
 * Sends a debug report request through an HTTP client on the IO dispatcher and returns its two
 * response values.
 */
package app.quabedex.services

import G4.s_2
import G4.t_2
import G4.v_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

private class OkHttpDebugReportTransport : DebugReportTransport {
    private val client: t_2

    /**
     * The client is built once per transport, with 30-second values set on three builder settings.
     */
    init {
        val builder = s_2()
        val unit = TimeUnit.SECONDS
        builder.a(30L, unit)
        builder.b(30L, unit)
        builder.x = H4.b_2.b(30L, unit)
        client = t_2(builder)
    }

    override suspend fun execute(request: v_2): DebugReportHttpResponse =
        withContext(Dispatchers.IO) {
            // use closes the response once its values are copied; when j is null, the second value
            // is an empty string.
            client.b(request).f().use { response ->
                DebugReportHttpResponse(
                    response.g,
                    response.j?.e().orEmpty(),
                )
            }
        }
}
