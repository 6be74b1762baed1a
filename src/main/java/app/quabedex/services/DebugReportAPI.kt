/*
 * Sends a debug log to a report endpoint as a JSON POST and enforces a client-side cooldown
 * between successful sends. send first checks the cooldown through getCooldownRemaining and
 * validates the log size. It then builds the body from the identity and fixed app fields, runs it
 * through the injected transport, and turns every failure into a DebugReportSendError. Only a
 * response with _res "ok" and a six-digit integer code starts a new cooldown, written to the
 * store. The clock, identity source, store and transport are constructor parameters, so each can
 * be replaced.
 */
package app.quabedex.services

import app.quabedex.models.User
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.math.ceil

class DebugReportAPI(
    private val endpoint: String = DEFAULT_ENDPOINT,
    private val cooldownStore: DebugReportCooldownStore = PreferencesCooldownStore(),
    private val nowMs: () -> Long = { System.currentTimeMillis() },
    private val identityProvider: () -> DebugReportIdentity = {
        val user: User? = AuthMgr.currUser.value
        DebugReportIdentity(
            safeId = user?.id ?: "",
            nickname = user?.nickname ?: "",
        )
    },
    private val appVersion: String = "4.2.3 (261209.1649)",
    private val transport: DebugReportTransport = OkHttpDebugReportTransport(),
) {

    data class DebugReportRequest(
        val app: String,
        val platform: String,
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("safe_id") val safeId: String,
        val nickname: String,
        val logs: String,
    )

    fun captureIdentity(): DebugReportIdentity = identityProvider()

    // Returns whole seconds left, rounded up, so 1,500 ms left reports 2; a stored value of zero,
    // or one already in the past, yields 0.
    fun getCooldownRemaining(): Int {
        val until = cooldownStore.readUntilMs()
        val now = nowMs()
        if (until > 0L && until > now) {
            val remaining = until - now
            // Unsigned comparison: an overflowed difference still clamps to the full cooldown.
            val clamped = if (remaining.toULong() > COOLDOWN_MS.toULong()) COOLDOWN_MS else remaining
            // With 59,001 ms left, ceil(59.001) gives 60; the clamp keeps the result at most 60
            // even when the stored time lies far in the future.
            return ceil(clamped / 1000.0).toInt()
        }
        return 0
    }

    /**
     * Validates, sends, parses, and starts the client-local cooldown.
     */
    suspend fun send(
        logs: String,
        identity: DebugReportIdentity? = null,
    ): Int {
        // The cooldown check comes before validation, so an empty log sent during a cooldown still
        // reports Cooldown.
        val remaining = getCooldownRemaining()
        if (remaining > 0) throw DebugReportSendError.Cooldown(remaining)

        if (logs.isEmpty()) throw DebugReportSendError.Malformed

        val rawBytes = logs.toByteArray(Charsets.UTF_8)
        // The limit counts UTF-8 bytes, not characters, so 262,144 bytes pass and one more fails,
        // and a multibyte character counts several times.
        if (rawBytes.size > MAX_LOG_BYTES) throw DebugReportSendError.Malformed

        // An explicit identity wins; otherwise the provider is read at send time.
        val resolvedId = identity ?: captureIdentity()
        val bodyJson = gsonInstance.toJson(
            DebugReportRequest(
                app = APP_IDENTIFIER,
                platform = PLATFORM_IDENTIFIER,
                appVersion = appVersion,
                safeId = resolvedId.safeId,
                nickname = resolvedId.nickname,
                logs = logs,
            )
        )

        val httpReq = Request.Builder()
            .url(ServerOverride.url(endpoint))
            .method("POST", bodyJson.toRequestBody(JSON_MEDIA_TYPE))
            .header("Accept", "application/json")
            .build()

        // Cancellation and errors already typed as DebugReportSendError pass through unchanged;
        // other failures keep only their class name.
        val response = try {
            transport.execute(httpReq)
        } catch (e: CancellationException) {
            throw e
        } catch (e: DebugReportSendError) {
            throw e
        } catch (e: IOException) {
            throw DebugReportSendError.Network(e.javaClass.simpleName)
        } catch (e: Exception) {
            throw DebugReportSendError.Unavailable(e.javaClass.simpleName)
        }

        // Any status other than 200, including other 2xx codes, is an HTTP error, and the body is
        // not read.
        if (response.statusCode != 200) throw DebugReportSendError.Http(response.statusCode)

        val json = try {
            JsonParser.parseString(response.body).asJsonObject
        } catch (_: Throwable) {
            throw DebugReportSendError.Malformed
        }

        // A non-primitive _res or code field counts as absent, so the server error falls back to
        // invalid_response.
        val kind = json["_res"]?.takeIf { it.isJsonPrimitive }?.asString
        if (kind != "ok") {
            val code = json["code"]?.takeIf { it.isJsonPrimitive }?.asString ?: "invalid_response"
            throw DebugReportSendError.Server(code)
        }

        // A missing or non-primitive code throws here and becomes Malformed.
        val number = try {
            val n = json["code"].asJsonPrimitive.asBigDecimal
            // Fractional or out-of-int-range codes are rejected.
            n.intValueExact()
        } catch (_: Throwable) {
            throw DebugReportSendError.Malformed
        }

        // Only codes from 100000 to 999999 are accepted, and no cooldown is written when a
        // response is rejected.
        if (number !in VALID_CODE_RANGE) throw DebugReportSendError.Malformed

        val now = nowMs()
        // Clamping now first keeps the sum from overflowing past Long.MAX_VALUE.
        val expiresAt = now.coerceAtMost(Long.MAX_VALUE - COOLDOWN_MS) + COOLDOWN_MS
        cooldownStore.writeUntilMs(expiresAt)
        return number
    }

    companion object {
        /**
         * Built lazily on first use, with all default collaborators.
         */
        val shared: DebugReportAPI by lazy { DebugReportAPI() }

        private const val DEFAULT_ENDPOINT = "https://reports.example/debug"
        private const val COOLDOWN_MS = 60_000L
        private const val MAX_LOG_BYTES = 256 * 1024
        private const val APP_IDENTIFIER = "yino"
        private const val PLATFORM_IDENTIFIER = "android"

        const val PRIVACY_POLICY_URL = "https://policy-site.example/privacy"

        private val VALID_CODE_RANGE = 100_000..999_999

        private val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()
        private val gsonInstance = Gson()
    }
}
