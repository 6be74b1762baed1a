/*
 * Wraps the recipient identity-key lookup for a safe, target user and optional group as a suspend
 * function that runs only when invoked.
 */
package app.quabedex.board

import app.quabedex.security.IdentityPublicKey

internal class StartRecipients(private val safeId: String, private val toUserId: String, private val groupId: Int?) : suspend () -> List<IdentityPublicKey> {
    override suspend operator fun invoke(): List<IdentityPublicKey> = BoardApi._recipients(safeId, toUserId, groupId)
}
