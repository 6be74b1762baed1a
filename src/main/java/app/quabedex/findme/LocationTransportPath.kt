/*
 * Maps transport names to paths; an unknown or null name falls back to BACKEND without throwing.
 */
package app.quabedex.findme

enum class LocationTransportPath(val value: String) {
    LAN("lan"),
    BLUETOOTH("bluetooth"),
    BACKEND("backend");

    companion object {
        fun of(value: String?): LocationTransportPath =
            entries.firstOrNull { it.value == value } ?: BACKEND
    }
}
