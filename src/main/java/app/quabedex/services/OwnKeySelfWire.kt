/*
 * Wire record of a registration: its id, state and key version, all required.
 */
package app.quabedex.services

data class OwnKeySelfWire(
    val registration_id: String,
    val state: String,
    val key_version: Long,
)
