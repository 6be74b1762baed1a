package app.quabedex.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Preference metadata: the preset reason list and the "include location"
 * toggle, stored as JSON under the keys `quick_reasons` and
 * `include_location`. Reasons are sanitized + length-capped on both read and
 * write (3-item list — same rules as the envelope's `reason`).
 */
data class PageQuickSettings(
    val reasons: List<String> = emptyList(),
    val includeLocation: Boolean = false,
) {
    /** Sanitized + deduped + capped copy. */
    fun normalized(): PageQuickSettings =
        PageQuickSettings(
            reasons =
                reasons
                    .mapNotNull { PagePayload.normalizeReason(it) }
                    .distinct()
                    .take(REASONS_MAX),
            includeLocation = includeLocation,
        )

    /** Single-line JSON of the settings (reasons normalized). */
    fun toParam(): String =
        gson.toJson(
            mapOf(
                KEY_REASONS to normalized().reasons,
                KEY_INCLUDE_LOCATION to includeLocation,
            ),
        )

    companion object {
        // Matches the number of preset reasons kept in settings.
        const val REASONS_MAX = 3
        private const val KEY_REASONS = "quick_reasons"
        private const val KEY_INCLUDE_LOCATION = "include_location"
        private val gson = Gson()

        /** Lenient read (defaults for missing/malformed values). */
        fun fromJson(json: Map<String, Any?>): PageQuickSettings {
            fun strings(raw: Any?): List<String> =
                (raw as? List<*> ?: (raw as? String)?.let { s ->
                    runCatching {
                        // Also accepts the list stored as a JSON string; unparsable text falls
                        // back to an empty list.
                        gson.fromJson<Any?>(s, TypeToken.getParameterized(List::class.java, Any::class.java).type) as? List<*>
                    }.getOrNull()
                } ?: emptyList<Any?>())
                    .mapNotNull { it as? String }
                    .mapNotNull { PagePayload.normalizeReason(it) }
                    .distinct()
                    .take(REASONS_MAX)
            fun bool(raw: Any?): Boolean =
                when (raw) {
                    is Boolean -> raw
                    is Number -> raw.toDouble() == 1.0
                    else -> false
                }
            return PageQuickSettings(
                reasons = strings(json[KEY_REASONS]),
                includeLocation = bool(json[KEY_INCLUDE_LOCATION]),
            )
        }

        /** Whether a JSON map carries both quick-settings keys. */
        fun isPresent(json: Map<String, Any?>): Boolean =
            json.containsKey(KEY_REASONS) && json.containsKey(KEY_INCLUDE_LOCATION)
    }
}
