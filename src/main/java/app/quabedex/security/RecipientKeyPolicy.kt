/*
 * Splits message targets into recipients to send to and peers to skip, based on each peer's
 * observed key verdict. Depending on mode, plan either returns the lists or throws the exception
 * built by anomalyError or storageError, which both sort the peer ids.
 */
package app.quabedex.security

/** Decides which targets are sent to and which are omitted for key anomalies or local storage failures. */
object RecipientKeyPolicy {
    enum class Mode { DIRECT, GROUP, PARTIAL }

    fun plan(
        targets: List<String>,
        sender: String,
        observations: Map<String, PeerKeyObservation>,
        mode: Mode,
    ): RecipientKeyPlan {
        // The sender is never checked or excluded, so it stays in send whatever its observation
        // says.
        val peers = targets.filterNot { it == sender }
        val omitted = peers.mapNotNull { id -> observations[id]?.verdict?.omittedReason?.let { RosterEntry(id, it) } }
        val storage = peers.filter { observations[it]?.verdict?.isStorageFailure == true }
        // Storage failures get the fixed reason local_storage_unavailable and are appended after
        // the anomaly entries.
        val skipped = omitted + storage.map { RosterEntry(it, "local_storage_unavailable") }
        val excluded = skipped.map { it.safeId }.toSet()
        val send = targets.filterNot { it in excluded }
        when (mode) {
            Mode.DIRECT -> {
                // Direct mode fails on any skip, and anomalies take precedence over storage
                // failures.
                if (omitted.isNotEmpty()) throw anomalyError(omitted.map { it.safeId })
                if (storage.isNotEmpty()) throw storageError(storage, observations)
            }
            // For example, with targets [s, a], sender s, and a storage-failed, send is [s] with
            // no one besides s, so storageError is thrown.
            Mode.GROUP -> if (skipped.isNotEmpty() && send.none { it != sender }) {
                // No recipient other than the sender is left.
                throw if (omitted.isNotEmpty()) anomalyError(omitted.map { it.safeId }) else storageError(storage, observations)
            }
            Mode.PARTIAL -> Unit
        }
        return RecipientKeyPlan(
            send = send,
            omitted = skipped,
            changed = send.filter { it != sender && observations[it]?.change != null },
            storage = storage,
        )
    }

    fun storageError(peers: List<String>, observations: Map<String, PeerKeyObservation>): E2EEEnvelopeException {
        // A single STORAGE_FULL peer makes the whole error e2ee_storage_full.
        val full = peers.any { observations[it]?.verdict == PeerKeyVerdict.STORAGE_FULL }
        return E2EEEnvelopeException(
            if (full) "e2ee_storage_full" else "e2ee_storage_unavailable",
            storagePeers = peers.sorted(),
        )
    }

    fun anomalyError(peers: List<String>): E2EEEnvelopeException =
        E2EEEnvelopeException("contact_key_anomaly", anomalyPeers = peers.sorted())
}
