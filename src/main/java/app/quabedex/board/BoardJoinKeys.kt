/*
 * Checks a join response's key fields and returns them as a BoardKeyResponse, or null when
 * BoardKeyMetadata.parse yields none; every inconsistency throws E2EEEnvelopeException.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionInitiators

internal fun BoardJoinWireResponse.activeKeys(
    boardId: Long,
    selfId: String,
    initiators: SessionInitiators
): BoardKeyResponse? {
    // Key fields without board_key_proto count as malformed rather than absent, so they throw
    // instead of returning null.
    if (board_key_proto == null &&
        listOf(session_id, base_epoch, key_pending, group_id, key_author_id, member_ids).any { it != null }
    ) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    val metadata = BoardKeyMetadata.parse(this, migrated = false)
        ?: return null
    val response = BoardKeyResponse(
        _res,
        e2ee_proto,
        e2ee_envelope,
        from_key,
        session_id,
        board_key_proto,
        key_epoch,
        base_epoch,
        key_pending,
        group_id,
        rekey_envelope,
        key_author_id,
        member_ids
    )
    val control = response.control()
    // Accepted only if session_id maps to this board, base_epoch and key_pending are both set,
    // selfId is a control recipient, and the metadata and control epochs match.
    if (IntegrationDelegation.integer(session_id) != boardId ||
        base_epoch == null ||
        key_pending == null ||
        !control.recipients.contains(selfId) ||
        metadata.epoch != control.epoch
    ) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    val binding = SessionBinding.expectedBoardKind(
        encoded = e2ee_envelope,
        postId = boardId,
        authorId = from_key.safeId,
        initiators = initiators
    )
    if (!binding.bound) throw E2EEEnvelopeException("invalid_e2ee_envelope")
    return response
}
