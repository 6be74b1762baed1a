/*
 * Asks owner.sync.set to store days, then publishes a retention value through owner.mutableError
 * and clears mutableBusy after any outcome; a failure also publishes its message and falls back to
 * fallbackDays.
 */
package app.quabedex.contacts

import app.quabedex.services.RetentionSetOutcome

/** Saves the retention setting and updates the view state with the outcome. */
class RetentionSaveJob(
    private val owner: HistoryRetentionViewModel,
    private val days: Int,
    private val fallbackDays: Int,
) {
    /** Executes the work. */
    suspend fun run() {
        when (val outcome = owner.sync.set(days)) {
            is RetentionSetOutcome.Saved -> {
                owner.mutableError.value = outcome.retentionDays
            }
            is RetentionSetOutcome.Failed -> {
                owner.mutableError.value = fallbackDays
                owner.mutableMessage.value = outcome.message
            }
            // A discarded save shows the cached days only when the cache is authoritative; a null
            // or non-authoritative cache yields fallbackDays.
            RetentionSetOutcome.Discarded -> {
                val current = owner.sync.cache.value
                owner.mutableError.value =
                    current?.takeIf { it.hasAuthoritative }?.retentionDays ?: fallbackDays
            }
        }
        owner.mutableBusy.value = false
    }
}
