/*
 * Checks peer identity keys against pins held in secure storage on a trust-on-first-use basis and
 * saves the results. observeDetailed decides a verdict per peer under the session pin lock and a
 * lock on the store, and collects new pins, used markers and anomaly markers. It writes them
 * through markAnomalies and applyWrites, which both go through writeTofu, and writeTofu frees
 * unused pins when a byte budget would be exceeded. Keys judged newer are committed afterwards
 * through the acceptance store, with a recheck. Failed or full writes become verdicts and are
 * recorded in the shared storage-pressure tracker, which is cleared again once a pin is saved or
 * matches.
 */
package app.quabedex.security

import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionPinLock
import java.util.concurrent.CancellationException

/**
 * Every collaborator can be injected. By default the clock is in whole seconds, accepted keys are
 * published to ContactKeyTrustStore, and writes go to source.update, which adds and removes keys
 * in one call with maxBytes 131072.
 */
class PeerKeyObserver(
    private val source: SecureStore,
    private val env: ServerEnv,
    private val owner: String,
    private val acceptance: ContactAcceptanceStore = ContactAcceptanceStore({ source }, { env }),
    private val now: () -> Long = { System.currentTimeMillis() / 1000 },
    private val publish: (IdentityPublicKey) -> Unit = { ContactKeyTrustStore.observe(it.safeId, it) },
    private val log: (String) -> Unit = { Logger.error(it, TAG) },
    private val writePins: (Map<String, String>, Set<String>) -> Boolean = { values, removing ->
        source.update(values, removing, additionalBytes = 131072)
    },
    private val localContacts: () -> Set<String>? = { LocalContactSnapshot.peers(env, owner) },
    private val isAnomalous: (String) -> Boolean = { PeerKeyTrust.isAnomalous(env, owner, it) },
    private val pressure: PinStoragePressure = PinStoragePressure.shared,
    private val reclaimGuard: PinReclaimGuard = PinReclaimGuard.shared,
) {
    companion object {
        const val TAG = "PeerKeyObserver"

        /**
         * Builds a key from a signed roster member, with a bundle string made from its two public
         * keys.
         */
        fun memberKey(member: GroupRoster.Member) = IdentityPublicKey(
            member.safeId,
            member.signPK,
            member.encPK,
            "yino-key-v1:${member.signPK}:${member.encPK}",
            member.keyVersion,
            0L,
        )
    }

    // FAILED comes from a failed write or an unloaded contact list and can be retried. FULL means
    // no reclaim plan could cover the overflow.
    enum class TofuWrite { WRITTEN, FAILED, FULL }

    // Pins and used markers are written as one batch; if that fails, the pins are retried on their own.
    private fun applyWrites(
        pins: Map<String, String>,
        usedMarks: Map<String, String>,
        originals: Map<String, IdentityPublicKey>,
        verdicts: MutableMap<String, PeerKeyVerdict>,
        scope: String,
    ) {
        // Nothing to write also means no verdict changes.
        if (pins.isEmpty() && usedMarks.isEmpty()) return
        val pinPrefix = SecureScope.pinPrefix(env, owner)
        // Pin map keys are full storage keys, and removing the prefix leaves the peer id used in
        // verdicts and originals.
        val pinKeys = pins.keys.map { it.removePrefix(pinPrefix) }
        val usedKeys = usedMarks.keys.map { it.removePrefix(pinPrefix) }
        // Every peer judged in this pass or being written is kept out of reclaim.
        val budgetPeers = verdicts.keys + pinKeys + usedKeys
        // If the combined batch fails and it held used markers, the pins are tried alone.
        // Otherwise w stays the batch result, which already covered only the pins.
        val batchW = writeTofu(pins + usedMarks, budgetPeers)
        var w = batchW
        if (w != TofuWrite.WRITTEN && usedMarks.isNotEmpty()) {
            log("Used marker could not be saved; will retry on next observation count=${usedMarks.size}")
            if (pins.isNotEmpty()) w = writeTofu(pins, budgetPeers)
        }
        // Used-marker peers get failure verdicts only when the batch failed. For example, a FULL
        // batch turns a SAME peer into STORAGE_FULL.
        if (batchW != TofuWrite.WRITTEN) {
            recordFailures(usedKeys, batchW, originals, verdicts, scope)
        }
        if (pins.isNotEmpty()) when (w) {
            // For roster-origin pins a full store is only logged, so their verdicts stay PINNED
            // and no pressure is recorded.
            TofuWrite.FULL -> if (scope == "roster") {
                log("Secure storage full; member encryption codes from the signed roster not saved count=${pinKeys.size}")
            } else {
                recordFailures(pinKeys, w, originals, verdicts, scope)
            }
            TofuWrite.FAILED -> recordFailures(pinKeys, w, originals, verdicts, scope)
            // Saved pins no longer count as storage pressure.
            TofuWrite.WRITTEN -> for (k in pinKeys) {
                originals[k]?.let { pressure.clear(env, owner, k, it.bundle) }
            }
        }
    }

    // Anomaly-marker failures are only logged and do not change any verdict.
    private fun markAnomalies(anomalies: Map<String, String>, trackedPeers: Set<String>) {
        if (anomalies.isEmpty()) return
        if (writeTofu(anomalies, trackedPeers) != TofuWrite.WRITTEN) {
            log("Anomaly marker could not be saved; kept in memory for this session count=${anomalies.size}")
        }
    }

    private fun recordFailures(
        keys: List<String>, cause: TofuWrite, originals: Map<String, IdentityPublicKey>,
        verdicts: MutableMap<String, PeerKeyVerdict>, scope: String,
    ) {
        // WRITTEN returns with no change. The other causes map to a verdict and to a pressure
        // kind.
        val (verdict, rcause) = when (cause) {
            TofuWrite.WRITTEN -> return
            TofuWrite.FAILED -> PeerKeyVerdict.UNREADABLE to PinStoragePressure.Kind.FAILED
            TofuWrite.FULL -> PeerKeyVerdict.STORAGE_FULL to PinStoragePressure.Kind.FULL
        }
        for (k in keys) {
            // Peers with no observed key in originals are skipped, so they keep their verdict and
            // get no pressure entry.
            val bundle = originals[k]?.bundle ?: continue
            verdicts[k] = verdict
            pressure.record(env, owner, k, bundle, rcause, scope)
        }
    }

    // Writes the entries; when the secure-storage budget would be exceeded, unused pins are reclaimed first.
    private fun writeTofu(entries: Map<String, String>, trackedPeers: Set<String>): TofuWrite {
        // The merge lets new entries replace existing values for the same key. If the result is
        // 655460 bytes, the overflow is 100, and that amount is passed to the reclaim plan.
        val existing = source.entries("")
        val overflow = PinBudgetReclaim.businessBytes(existing + entries) - 655360
        val toDrop = if (overflow > 0) {
            // Reclaim needs the local contact snapshot. While it is null the write is reported as
            // FAILED, not FULL, so callers retry.
            val known = localContacts()
            if (known == null) {
                log("Secure storage budget reached while the contact list is not loaded; will retry count=${entries.size}")
                return TofuWrite.FAILED
            }
            val plan = PinBudgetReclaim.plan(
                existing,
                SecureScope.pinPrefix(env, owner),
                SecureScope.pinArchivePrefix(env, owner),
                overflow,
                // Peers whose pins must not be reclaimed.
                trackedPeers + pressure.peers(env, owner) + reclaimGuard.peers(env, owner),
                known,
                isAnomalous,
            )
            // A null plan means the overflow cannot be freed, so nothing is written.
            if (plan == null) {
                log("Secure storage budget reached; encryption codes not saved count=${entries.size}")
                return TofuWrite.FULL
            }
            log("Secure storage budget reached; reclaimed unused member encryption codes count=${plan.size}")
            plan
        } else emptySet()
        // New entries and reclaimed keys go into the same writePins call.
        if (!writePins(entries, toDrop)) {
            log("Encryption codes could not be saved; will retry on next sync count=${entries.size}")
            return TofuWrite.FAILED
        }
        return TofuWrite.WRITTEN
    }

    // Same as observeDetailed, but without the contact-change details.
    fun observe(
        keys: List<IdentityPublicKey>,
        origin: String,
        stillCurrent: () -> Boolean = { true },
    ): Map<String, PeerKeyVerdict> = observeDetailed(keys, origin, stillCurrent)
        .mapValues { it.value.verdict }

    fun observeDetailed(
        keys: List<IdentityPublicKey>,
        origin: String,
        stillCurrent: () -> Boolean = { true },
    ): Map<String, PeerKeyObservation> {
        val verdicts = mutableMapOf<String, PeerKeyVerdict>()
        val contactChanges = mutableMapOf<String, ContactKeyChange>()
        val acceptedNewer = mutableListOf<IdentityPublicKey>()
        // associateBy keeps the last key for a repeated safeId.
        val originals = keys.associateBy { it.safeId }
        SessionPinLock.withLock {
            // The check runs after the lock is taken, so a retired observation throws before
            // reading or writing anything.
            if (!stillCurrent()) throw CancellationException("Peer key observation retired")
            // Locking the store keeps each read, decision and write together for other code that
            // locks the same source object.
            synchronized(source) {
                val pins = mutableMapOf<String, String>()
                val usedMarks = mutableMapOf<String, String>()
                val anomalies = mutableMapOf<String, String>()
                for (key in keys) {
                    // The owner's own id is skipped. So is any safeId that was already decided
                    // earlier in the list.
                    if (key.safeId == owner || verdicts.containsKey(key.safeId)) continue
                    val pinKey = SecureScope.pin(env, owner, key.safeId)
                    val read = readContactPin(key.safeId) { source.read(pinKey) }
                    val verdict = PeerKeyRule.decide(read, key)
                    verdicts[key.safeId] = verdict
                    when (verdict) {
                        PeerKeyVerdict.PINNED ->
                            pins[pinKey] = observedPinJson(key, now(), origin)
                        // Deferred until after both locks are released.
                        PeerKeyVerdict.ACCEPTED_NEWER -> acceptedNewer.add(key)
                        PeerKeyVerdict.ROLLBACK, PeerKeyVerdict.CONFLICT -> {
                            log("Security event: peer encryption code ${verdict.wire} source=$origin")
                            // The guard keeps this peer's pins out of later reclaim plans.
                            reclaimGuard.record(env, owner, key.safeId)
                            val pin = (read as? ContactPinRead.Present)?.pin
                            // An existing pin that is reclaimable is rewritten with used set to
                            // true.
                            if (pin != null && PinBudgetReclaim.reclaimablePin(pin)) {
                                anomalies[pinKey] = encodeContactPin(pin.copy(used = true))
                            }
                        }
                        PeerKeyVerdict.UNREADABLE ->
                            log("Peer verification data unreadable; observation skipped")
                        PeerKeyVerdict.SAME -> {
                            // A matching key ends any storage pressure recorded for this bundle.
                            pressure.clear(env, owner, key.safeId, key.bundle)
                            val pin = (read as? ContactPinRead.Present)?.pin
                            // A roster pin seen again from another origin is marked as used.
                            if (origin != "roster" && pin != null && pin.source == "roster" && !pin.used) {
                                usedMarks[pinKey] = encodeContactPin(pin.copy(used = true))
                            }
                        }
                        // Nothing is written for this verdict.
                        PeerKeyVerdict.STORAGE_FULL -> Unit
                    }
                }
                // Anomaly markers are written before the pins, and every peer judged in this pass
                // is protected from reclaim.
                markAnomalies(anomalies, verdicts.keys)
                applyWrites(pins, usedMarks, originals, verdicts, origin)
            }
        }
        // Newer keys are committed through the acceptance store outside the pin lock.
        for (key in acceptedNewer) {
            // The commit runs only if the observation is still current and the stored pin still
            // leads to ACCEPTED_NEWER. This guards against changes made after the lock was
            // released.
            val commit = acceptance.commitObservedChange(owner, key.safeId, key, origin) {
                stillCurrent() && PeerKeyRule.decide(
                    readContactPin(key.safeId) { source.read(SecureScope.pin(env, owner, key.safeId)) },
                    key,
                ) == PeerKeyVerdict.ACCEPTED_NEWER
            }
            // Cancellation is raised only when this key was not committed. Keys already committed
            // keep their effects.
            if (!commit.committed && !stillCurrent()) throw CancellationException("Peer key observation retired")
            // A committed key records any contact change, clears its pressure and is published.
            if (commit.committed) {
                val change = commit.change
                if (change != null) contactChanges[key.safeId] = change
                pressure.clear(env, owner, key.safeId, key.bundle)
                publish(key)
                continue
            }
            // The stored pin is re-read to tell a failed save from a pin that another writer
            // changed.
            val pin = readContactPin(key.safeId) { source.read(SecureScope.pin(env, owner, key.safeId)) }
            val verdict = PeerKeyRule.decide(pin, key)
            // If the verdict is still ACCEPTED_NEWER, the save failed. The key is reported
            // UNREADABLE and recorded as FAILED pressure for a later retry.
            if (verdict == PeerKeyVerdict.ACCEPTED_NEWER) {
                log("Newer peer encryption code could not be saved; will retry on next sync")
                verdicts[key.safeId] = PeerKeyVerdict.UNREADABLE
                pressure.record(env, owner, key.safeId, key.bundle, PinStoragePressure.Kind.FAILED, origin)
            } else {
                // Otherwise the fresh verdict is used. The guard records the peer when the verdict
                // has an omittedReason.
                verdicts[key.safeId] = verdict
                (verdict.omittedReason)?.let { reclaimGuard.record(env, owner, key.safeId) }
                if (verdict == PeerKeyVerdict.SAME) pressure.clear(env, owner, key.safeId, key.bundle)
            }
        }
        // The map holds only the peers that were judged, so it never includes the owner.
        return verdicts.mapValues { (peerId, verdict) ->
            PeerKeyObservation(verdict, contactChanges[peerId])
        }
    }
}
