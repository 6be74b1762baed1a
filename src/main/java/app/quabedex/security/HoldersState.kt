/*
 * Maps the three holder-state wire strings to constants, with unknown or null strings giving null.
 */
package app.quabedex.security

/**
 * The attachment holder state, closed by construction. A value outside this set
 * opens as null.
 */
enum class HoldersState(val wire: String) {
    KNOWN_NONE("known_none"),
    KNOWN_SOME("known_some"),
    UNKNOWN("unknown"),
    ;

    companion object {
        /**
         * A lookup that is case-sensitive: "Unknown" or null gives null.
         */
        fun of(value: String?): HoldersState? = entries.firstOrNull { it.wire == value }
    }
}
