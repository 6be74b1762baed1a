/*
 * Flags for the actions offered on something unreadable; the last two default off.
 */
package app.quabedex.services

data class UnreadableActions(
    val retry: Boolean,
    val verify: Boolean,
    val groupSecurity: Boolean = false,
    val resetIdentity: Boolean = false,
)
