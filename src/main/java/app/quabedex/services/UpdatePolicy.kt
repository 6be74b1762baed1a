/*
 * Sets limits for update downloads and turns a JSON update descriptor into a checked UpdateInfo.
 * parse reads the body token by token and accepts each of the seven known fields exactly once,
 * each with a fixed token type. It then passes the built object to validate, which checks formats,
 * ranges and sizes. Every breach throws IllegalArgumentException through require.
 * downloadTimeoutMillis stretches the deadline with the expected size.
 */
package app.quabedex.services

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object UpdatePolicy {
    const val ORIGIN = "https://api.updates.example"
    const val MAX_APK_BYTES = 512L * 1024 * 1024
    const val MAX_METADATA_BYTES = 256L * 1024
    const val TIMEOUT_MS = 180_000L
    const val UPDATE_STALL_TIMEOUT_MS = 30_000L
    const val UPDATE_MIN_BYTES_PER_SEC = 64 * 1024L

    // -1 stands for an unknown size; larger downloads get time for the minimum transfer rate.
    fun downloadTimeoutMillis(expectedBytes: Long): Long {
        // Zero, negative values and sizes above MAX_APK_BYTES fail here, before any arithmetic.
        require(expectedBytes == -1L || expectedBytes in 1..MAX_APK_BYTES)
        // Rounds up the time needed at the minimum rate and keeps the floor. 1 MiB gives 16,000
        // ms, so the result is 180,000. 512 MiB gives 8,192,000 ms, and the product still fits a
        // Long.
        return if (expectedBytes == -1L) TIMEOUT_MS else maxOf(
            TIMEOUT_MS,
            (expectedBytes * 1_000 + UPDATE_MIN_BYTES_PER_SEC - 1) / UPDATE_MIN_BYTES_PER_SEC
        )
    }

    fun httpClient(): okhttp3.OkHttpClient = (
        okhttp3.OkHttpClient.Builder().apply {
            connectTimeout(UPDATE_STALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            readTimeout(UPDATE_STALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            followRedirects(false)
            followSslRedirects(false)
        }
    ).build()
    /**
     * parse requires exactly these names, so an extra, missing or repeated field is rejected.
     */
    private val fields = setOf("version", "versionCode", "url", "changelog_en", "changelog_tw", "forceUpdate", "sha256")
    fun parse(body: String): UpdateInfo {
        val values = mutableMapOf<String, String>()
        JsonReader(StringReader(body)).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                require(name in fields && name !in values) { "update_descriptor_field" }
                require(
                    reader.peek() == when (name) {
                        "versionCode" -> JsonToken.NUMBER; "forceUpdate" -> JsonToken.BOOLEAN; else -> JsonToken.STRING
                    }
                ) { "update_descriptor_type" }
                // The boolean is stored as "true" or "false" so that one string map holds every
                // field.
                values[name] = if (name == "forceUpdate") reader.nextBoolean().toString() else reader.nextString()
            }
            // Nothing may follow the object, and all seven fields must be present.
            reader.endObject(); require(reader.peek() == JsonToken.END_DOCUMENT && values.keys == fields) { "update_descriptor_shape" }
        }
        val code = values.getValue("versionCode")
        // Allows one to ten digits with no leading zero.
        require(Pattern.compile("[1-9][0-9]{0,9}").matcher(code).matches()) { "update_descriptor_code" }
        return validate(UpdateInfo(
            values.getValue("version"),
            code.toInt(),
            values.getValue("url"),
            values.getValue("changelog_en"),
            values.getValue("changelog_tw"),
            values.getValue("forceUpdate") == "true",
            values.getValue("sha256")
        ))
    }
    fun validate(info: UpdateInfo): UpdateInfo {
        require(Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+").matcher(info.version).matches() && info.version.length <= 64)
        require(info.versionCode in 1..<2_100_000_001L)
        require(Pattern.compile("[0-9a-f]{64}").matcher(info.sha256).matches())
        // Quoting keeps the dots in version literal, so 1.2.3 matches only
        // ".../release/yino-1.2.3-123456.7890.apk".
        require(Pattern.compile(
            Pattern.quote(ServerOverride.url(ORIGIN)) + "/release/yino-" + Pattern.quote(info.version) +
                "-[0-9]{6}\\.[0-9]{4}\\.apk"
        ).matcher(info.url).matches())
        require(info.changelogEn.isNotBlank() && info.changelogTw.isNotBlank())
        // Counts UTF-8 bytes of both changelogs together against the 256 KiB limit.
        require(
            info.changelogEn.toByteArray().size +
                info.changelogTw.toByteArray().size <= MAX_METADATA_BYTES
        )
        return info
    }
}
