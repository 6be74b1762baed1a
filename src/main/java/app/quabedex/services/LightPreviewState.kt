/*
 * Preview states paired with the strings stored in notification extras; unknown strings map to
 * null.
 */
package app.quabedex.services

internal enum class LightPreviewState(val wire: String) {
    LOCK("lock"),
    CONTENT("content");

    companion object {
        fun of(value: String?): LightPreviewState? = entries.firstOrNull { it.wire == value }
    }
}
