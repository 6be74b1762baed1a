/*
 * Marks an incoming board or PTT invite that cannot be opened on this device, with the reason.
 */
package app.quabedex.services

data class IncomingInviteBlock(val reason: UnreadableReason)
