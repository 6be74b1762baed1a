/*
 * Wraps a contact key change as a timeline item keyed by version and digest.
 */
package app.quabedex.pages2

import app.quabedex.security.ContactKeyChange

data class KeyChange(
    val change: ContactKeyChange
) : TimestampedItem() {
    /**
     * Both version and digest go into the key, so two changes differing in either one get distinct
     * keys.
     */
    override fun getKey(): String =
        "key-change-${change.toVersion}-${change.digest}"

    override fun getTimestamp(): Long = change.at
}
