/*
 * Holds a roster signer mode with its signer id lists; `blocking` defaults to empty.
 */
package app.quabedex.security

data class RosterSigners(
    val mode: RosterSignerMode,
    val safeIds: List<String>,
    val onlineSafeIds: List<String>,
    val blocking: List<String> = emptyList(),
)
