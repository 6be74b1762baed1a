/*
 * Holds plan's output, where omitted lists both anomaly and storage skips.
 */
package app.quabedex.security

data class RecipientKeyPlan(
    val send: List<String>,
    val omitted: List<RosterEntry>,
    val changed: List<String>,
    val storage: List<String> = emptyList(),
)
