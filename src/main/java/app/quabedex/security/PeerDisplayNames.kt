/*
 * Keeps nicknames learned for peers and answers display-name lookups by handing the current-epoch
 * nickname, or null, to verificationDisplayName along with the contact list. rememberName writes
 * on the main dispatcher, and reset invalidates names by epoch rather than clearing the map.
 */
package app.quabedex.security

import app.quabedex.models.Contact as ContactKey
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Remembered names are tagged with the epoch they were stored in; reset() advances the epoch
// so older names are ignored at once and then removed in the background.
class PeerDisplayNames(var contacts: () -> List<ContactKey>) {
    data class RememberedName(val epoch: Long, val value: String)

    /**
     * Created lazily, so the main dispatcher is touched only on the first reset().
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()) }
    private val epoch = AtomicLong()
    private val names = ConcurrentHashMap<String, RememberedName>()

    /**
     * A name tagged with an earlier epoch is passed as null, even before the background removal
     * runs.
     */
    fun displayName(peerID: String): String =
        verificationDisplayName(peerID, names[peerID]?.takeIf { it.epoch == epoch.get() }?.value, contacts())

    // The epoch is captured before switching dispatchers; it is compared again right before
    // storing so that a reset in between discards the name.
    suspend fun rememberName(peerID: String, nickname: String) {
        val capturedEpoch = epoch.get()
        withContext(Dispatchers.Main.immediate) {
            // A blank nickname is never stored, so any earlier name for the peer stays.
            if (capturedEpoch == epoch.get() && nickname.isNotBlank()) {
                names[peerID] = RememberedName(capturedEpoch, nickname)
            }
        }
    }

    fun reset() {
        val current = epoch.incrementAndGet()
        // Example: after the epoch moves to 2, entries tagged 0 or 1 are removed, while a name
        // stored at epoch 2 in the meantime is kept.
        scope.launch { names.entries.removeIf { it.value.epoch < current } }
    }
}
