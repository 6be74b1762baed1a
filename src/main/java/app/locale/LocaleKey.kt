/*
 * Wraps a Locale so that equality, hashing and printing all go through its BCP-47 language tag,
 * making it usable as a map or set key.
 */
package app.locale

import java.util.Locale

/**
 * Value-based identity for [java.util.Locale], compared by its BCP-47 language tag.
 */
class LocaleKey(val locale: Locale) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleKey) return false
        if (this === other) return true
        return locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int = locale.toLanguageTag().hashCode()

    override fun toString(): String = locale.toLanguageTag()
}
