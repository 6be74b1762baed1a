/*
 * Maps integer recipient status codes, including WAITING, to enum values.
 */
package app.quabedex.models

/** Status of a page recipient. */
enum class PageTargetStatus(val value: Int) {
    PENDING(0), CONFIRMED(1), DECLINED(2), EXPIRED(3), CANCELLED(4), WAITING(5), NOTIFIED(6);
    /**
     * Unknown codes fall back to PENDING.
     */
    companion object { fun fromInt(v: Int) = entries.find { it.value == v } ?: PENDING }
}
