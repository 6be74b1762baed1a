/*
 * Rotates a board's session key: submit checks that a pending rekey control matches its metadata,
 * loads the group roster keys, fetches and filters the other recipients' identity keys, then seals
 * a new ring candidate for each target. The sealed envelopes are serialized and posted through
 * API.boardRekey. submitCheck and keys.validate run again after every external call and inside
 * each callback. This way a retired ticket, a changed login or identity, or a moved ring head
 * aborts the work before the next step.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PageBindingClock
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.SessionPinLock
import app.quabedex.services.boardRekey

import com.google.gson.Gson

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Stateless; all state arrives through submit's parameters, the boundary and BoardSessionKeyStore.
 */
object BoardRekeyWriter {
    // Cancels once the ticket is stale and fails if the stored ring head moved away from the base epoch.
    private fun submitCheck(
        current: () -> Boolean,
        boundary: BoardRekeyBoundary,
        auth: GroupRosterLogin,
        local: IdentityPublicKey,
        boardId: Long,
        material: BoardSessionKeyStore.Snapshot,
        metadata: BoardKeyMetadata,
    ) {
        if (!current() || !boundary.loginCurrent(auth) || boundary.identity() != local) {
            throw CancellationException("白板換鑰票據已退休")
        }
        BoardSessionKeyStore.validate(boardId, material)
        val snapshot = BoardSessionKeyStore.snapshot(boardId)
        if (snapshot?.ring?.head != metadata.base) {
            throw E2EEEnvelopeException("board_key_epoch_mismatch")
        }
    }

    suspend fun submit(
        boardId: Long,
        metadata: BoardKeyMetadata,
        control: BoardKeyControl,
        auth: GroupRosterLogin,
        material: BoardSessionKeyStore.Snapshot,
        boundary: BoardRekeyBoundary = BoardRekeyBoundary(),
        current: () -> Boolean,
    ): ApiResult<BoardKeyResponse> {
        val identity = auth.identity
        // A missing local identity means no envelope can be sealed, so this fails before any other
        // check.
        val local = boundary.identity() ?: throw E2EEEnvelopeException("e2ee_unavailable")
        val ring = material.ring ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        submitCheck(current, boundary, auth, local, boardId, material, metadata)
        // The caller must be the control's author and one of its recipients, and the epoch must
        // agree with the metadata. The ring must still sit on the metadata's base epoch.
        if (!metadata.pending || !control.pending || control.epoch != metadata.epoch ||
            control.author != identity.safeId || !control.recipients.contains(identity.safeId) ||
            !local.isValidFor(identity.safeId) || ring.head != metadata.base) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        // The id is narrowed with toInt below, so a value such as 3000000000 is rejected here
        // rather than wrapping to a negative number.
        if (material.groupId != metadata.groupId || metadata.groupId > Int.MAX_VALUE.toLong()) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val keys = boundary.load(metadata.groupId.toInt(), identity) { submitCheck(current, boundary, auth, local, boardId, material, metadata) }
        submitCheck(current, boundary, auth, local, boardId, material, metadata)
        keys.validate()
        if (!keys.matches(local)) throw E2EEEnvelopeException("group_roster_conflict")
        // With recipients [A, B, C] and caller A, othersIds is [B, C]. If the list is empty, no
        // key batch request is made.
        val othersIds = control.recipients.filter { it != identity.safeId }
        // Its callback re-runs the checks and returns true. An Error result is returned to the
        // caller as is, but only after the checks pass once more.
        val others = if (othersIds.isEmpty()) emptyList() else when (val keyed = API.identityKeyBatch(othersIds, identity, boundary.transport) {
            submitCheck(current, boundary, auth, local, boardId, material, metadata)
            keys.validate()
            true
        }) { is ApiResult.Success -> keyed.data.keys; is ApiResult.Error -> {
            submitCheck(current, boundary, auth, local, boardId, material, metadata)
            keys.validate()
            return keyed
        } }
        submitCheck(current, boundary, auth, local, boardId, material, metadata)
        keys.validate()
        val verified = others.filter { it.safeId in othersIds && it.isValidFor(it.safeId) && keys.matches(it) }
        // Two returned keys with the same safeId, such as B twice, give a set size of 1 against a
        // list size of 2, so the submit is refused.
        if (verified.map { it.safeId }.toSet().size != verified.size) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val observed = boundary.observe(verified, identity) {
            submitCheck(current, boundary, auth, local, boardId, material, metadata)
            keys.validate()
            true
        }
        submitCheck(current, boundary, auth, local, boardId, material, metadata)
        keys.validate()
        val conflictIds = observed.map { it.safeId }.toSet()
        // Observed entries must have distinct ids, each one drawn from the verified set.
        if (conflictIds.size != observed.size || !verified.map { it.safeId }.containsAll(conflictIds)) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        // The local key comes first; conflicting ids are dropped. With verified B and C and
        // observed C, the targets are local and B.
        val targets = listOf(local) + verified.filterNot { it.safeId in conflictIds }
        // With no draft context, board 42 uses "session:42".
        val context = keys.boardContext(boardId, material.draftContext ?: "session:$boardId", metadata.epoch)
        if (context.environment != auth.environmentName || context.groupId != metadata.groupId) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val candidate = ring.candidate(metadata.epoch, boundary.random)
        // The finally hands the candidate to the call below whether sealing succeeds or throws.
        val envelopes = try {
            SessionPinLock.withLock {
                submitCheck(current, boundary, auth, local, boardId, material, metadata)
                keys.validate()
                // Each envelope gets its own lowercase UUID and send time. The local safeId cannot
                // collide with a verified id, because verified ids all come from othersIds.
                val result = targets.associate { key -> key.safeId to E2EEEnvelope.sealAuthenticated(
                    candidate, BoardKeyRing.kind(boardId, metadata.epoch),
                    UUID.randomUUID().toString().lowercase(), PageBindingClock.sendNow(),
                    local, key, context,
                    { boundary.box(it, key) },
                    boundary.sign,
                ) }
                submitCheck(current, boundary, auth, local, boardId, material, metadata)
                keys.validate()
                // The JSON maps each target safeId to its envelope.
                Gson().toJson(result)
            }
        } finally { candidate.fill(0) }
        // Throws if the coroutine was cancelled while it held the lock.
        currentCoroutineContext().ensureActive()
        submitCheck(current, boundary, auth, local, boardId, material, metadata)
        keys.validate()
        return API.boardRekey(boardId, metadata.epoch, metadata.base, envelopes, observed, identity, boundary.transport) {
            submitCheck(current, boundary, auth, local, boardId, material, metadata)
            keys.validate()
            // The request callback reports whether the ticket is still current, after the checks
            // pass.
            current()
        }.also {
            // A cancellation or a failed check here throws, so the server's result is discarded.
            currentCoroutineContext().ensureActive()
            submitCheck(current, boundary, auth, local, boardId, material, metadata)
            keys.validate()
        }
    }
}
