/*
 * Wraps a BoardApi so that invoking the object passes all five arguments unchanged to its join
 * method and returns whatever that call returns.
 */
package app.quabedex.board

import app.quabedex.services.SessionCleanupOwner

private class BoardSessionVMJoinRef(val receiver: BoardApi) {
    suspend operator fun invoke(
        id: Long,
        epoch: SessionCleanupOwner,
        onUnbound: () -> Unit,
        onRejected: suspend (String) -> Unit,
        inactiveOnFailure: Boolean
    ) = receiver.join(id, epoch, onUnbound, onRejected, inactiveOnFailure)
}
