/*
 * Holds an optional rate-limit wait in milliseconds; equality and hashing use only waitMs, and
 * toString prints a fixed family label.
 */
package app.error

class RateLimitError(val waitMs: Long?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RateLimitError) return false
        return waitMs == other.waitMs
    }

    override fun hashCode(): Int = 813134328 + (waitMs?.hashCode() ?: 0)

    override fun toString(): String = "Rate(family=try_later, waitMs=$waitMs)"
}
