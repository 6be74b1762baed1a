/*
 * A contact's pinned key bundle and version. changes is marked transient, so Java serialization
 * and default Gson skip it.
 */
package app.quabedex.security

data class ContactKeyPin(
    val bundle: String,
    val keyVersion: Long,
    val confirmedAt: Long,
    val fingerprintBits: Int? = 128,
    val source: String? = null,
    @Transient val changes: List<ContactKeyChange> = emptyList(),
    val used: Boolean = false,
)
