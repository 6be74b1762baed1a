/*
 * Pairs an UnreadableKind with a code; equality compares both fields.
 */
package app.quabedex.services

data class UnreadableReason(
    val kind: UnreadableKind,
    val code: String,
)
