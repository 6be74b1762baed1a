/*
 * Maps integer page status codes to enum values.
 */
package app.quabedex.models

/** Status of a page. */
enum class PageStatus(val value: Int) {
    PENDING(0), CONFIRMED(1), DECLINED(2), EXPIRED(3), CANCELLED(4), NOTIFIED(6);
    val isFinal get() = this != PENDING
    /**
     * Unknown codes, such as 5, fall back to PENDING.
     */
    companion object { fun fromInt(v: Int) = entries.find { it.value == v } ?: PENDING }
}
