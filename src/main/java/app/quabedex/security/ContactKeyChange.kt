/*
 * Records one key version transition for a contact, with its time, source and digest.
 */
package app.quabedex.security

data class ContactKeyChange(
    val fromVersion: Long,
    val toVersion: Long,
    val at: Long,
    val source: String,
    val digest: String
)
