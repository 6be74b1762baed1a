package app.quabedex.models

import com.google.gson.annotations.SerializedName

/**
 * A group (page). Mapped from the JSON shape
 * `{ id, name, owner_id, mode, role, member_count }` plus its quick-trigger settings.
 */
data class Group(
    val id: Int,
    val name: String,
    @SerializedName("owner_id") val ownerId: String,
    val mode: GroupMode = GroupMode.BROADCAST,
    val role: GroupRole = GroupRole.MEMBER,
    @SerializedName("member_count") val memberCount: Int = 0,
    /**
     * Quick-trigger config read from the same JSON map.
     */
    val pageSettings: PageQuickSettings = PageQuickSettings(),
    /**
     * True only when the source JSON actually carried the page-settings keys.
     * False leaves [pageSettings] at its default and tells [mergingSettings]
     * to preserve a known config from a prior copy.
     */
    val pageSettingsKnown: Boolean = false
) {

    /**
     * Merge an authoritative snapshot [existing] over this (possibly less-authoritative)
     * value. If this value really carried the settings ([pageSettingsKnown]) it
     * wins and keeps its settings; otherwise preserve [existing]'s settings.
     * Identity fields always come from this fresh value.
     */
    fun mergingSettings(existing: Group?): Group =
        if (pageSettingsKnown || existing == null) this
        else copy(
            pageSettings = existing.pageSettings,
            pageSettingsKnown = existing.pageSettingsKnown
        )

    // Convenience readers.
    val includeLocation: Boolean get() = pageSettings.includeLocation
    val quickReasons: List<String> get() = pageSettings.reasons

    companion object {
        fun fromJson(json: Map<String, Any?>): Group {
            // A missing, null or non-numeric value reads as 0, so an absent mode or role falls
            // back to whatever fromInt maps 0 to rather than failing the parse.
            fun int(key: String) = (json[key] as? Number)?.toInt() ?: 0
            // A missing or non-string value becomes the empty string, so id-like fields such as
            // owner_id are never null but may be empty.
            fun str(key: String) = (json[key] as? String).orEmpty()

            // Settings are parsed even when their keys are absent, so a missing config still
            // yields a usable default; pageSettingsKnown then records whether that default came
            // from the JSON or stood in for it.
            val pageSettings = PageQuickSettings.fromJson(json)
            return Group(
                id = int("id"),
                name = str("name"),
                ownerId = str("owner_id"),
                mode = GroupMode.fromInt(int("mode")),
                role = GroupRole.fromInt(int("role")),
                memberCount = int("member_count"),
                pageSettings = pageSettings,
                pageSettingsKnown = PageQuickSettings.isPresent(json)
            )
        }
    }
}
