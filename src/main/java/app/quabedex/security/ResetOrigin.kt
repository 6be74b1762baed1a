/*
 * Maps reset origins to lowercase wire strings and back.
 */
package app.quabedex.security

/** 重置来源；wire 为传输时使用的字符串值。 */
enum class ResetOrigin {
    AUTO,

    MANUAL;

    val wire: String get() = name.lowercase()

    companion object {
        // Matching is exact, so "AUTO" yields null.
        fun of(wire: String): ResetOrigin? = entries.find { it.wire == wire }
    }
}
