package app.quabedex.board

import app.quabedex.security.E2EEEnvelope

/** Requires that the given peers are trusted, through [E2EEEnvelope.requireTrustedPeers]. */
internal class BoardSnapshotTrustedPeers(private val receiver: E2EEEnvelope) {
    suspend operator fun invoke(list: List<String>, isCurrent: () -> Boolean): Any? =
        receiver.requireTrustedPeers(list, isCurrent)
}
