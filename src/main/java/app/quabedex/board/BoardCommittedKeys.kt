/*
 * Board key metadata becomes an installed committed key chain. The snapshot's group is checked
 * first, and bases that the resident ring already covers stop early. Otherwise the authoritative
 * key bytes are built or opened and handed to installChain. Cancellation, login activity and the
 * snapshot are re-validated between steps.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterReadBudget
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Opens the committed key chain for [metadata] and installs it on top of [snapshot].
 * A base of 1 builds the ring from the snapshot's key; later bases need a rekey
 * envelope. A base below the head of the resident ring is only accepted when that ring
 * already knows it. [isActive] and the snapshot are re-checked around every suspension.
 */
@Throws(E2EEEnvelopeException::class)
internal suspend fun openBoardCommittedKeys(
    sessionId: Long,
    metadata: BoardKeyMetadata,
    login: GroupRosterLogin,
    snapshot: BoardSessionKeyStore.Snapshot,
    reads: BoardKeyReads = BoardKeyReads.shared,
    isActive: () -> Boolean = login::current,
): BoardSessionKeyStore.Snapshot {
    // Throws on coroutine cancellation, on an inactive login, or when the store no longer accepts
    // the snapshot for sessionId.
    suspend fun check() {
        coroutineContext.ensureActive()
        if (!isActive()) throw CancellationException("白板快照登入已退休")
        BoardSessionKeyStore.validate(sessionId, snapshot)
    }

    check()
    // A snapshot with no group id passes; one bound to a different group is rejected.
    if (snapshot.groupId?.let { it != metadata.groupId } == true)
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    // With head 5, base 3 returns the unchanged snapshot if the ring knows 3, otherwise it throws;
    // base 5 or more goes on to build new bytes.
    snapshot.ring?.takeIf { metadata.base < it.head }?.let { return if (it.knows(metadata.base)) snapshot else throw E2EEEnvelopeException("invalid_e2ee_envelope") }
    val authoritativeBytes = if (metadata.base == 1L) {
        BoardKeyRing(sessionId, snapshot.key, snapshot.draftContext).bytes()
    } else {
        val payload = metadata.rekey ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val envelopeMetadata = BoardKeyEnvelope.Metadata(
            sessionId, metadata.groupId, metadata.base, snapshot.draftContext ?: "session:$sessionId"
        )
        val envelope = BoardKeyEnvelope.parse(payload, envelopeMetadata, login.environmentName, login.identity.safeId)
        val opened = reads.open(envelope, GroupRosterReadBudget())
        // Repeated because open may suspend, during which the login or snapshot can change.
        check()
        reads.validate(opened.receipt)
        opened.value
    }
    // The key bytes are wiped whether installing the chain succeeds or fails.
    return try {
        check()
        BoardSessionKeyStore.installChain(sessionId, authoritativeBytes, metadata.base, snapshot, metadata.groupId)
    } finally {
        authoritativeBytes.fill(0)
    }
}
