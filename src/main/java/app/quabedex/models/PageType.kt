package app.quabedex.models

/** Type of a page. */
enum class PageType(val value: Int) {
    DIRECT(0), BROADCAST(1), HUNTING(2);
    /**
     * Any unknown type code decodes as DIRECT.
     */
    companion object { fun fromInt(v: Int) = entries.find { it.value == v } ?: DIRECT }
}
