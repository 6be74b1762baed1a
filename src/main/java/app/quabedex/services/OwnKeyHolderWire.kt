/*
 * Describes one key holder entry as received; a missing state becomes null.
 */
package app.quabedex.services

data class OwnKeyHolderWire(
    val platform: String,
    val registered_at: Long,
    @ApiNullable("docs/api.10.e2ee.md holders[].state") val state: String? = null,
)
