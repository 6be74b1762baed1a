/*
 * Saves a new retention period through the sync service and settles the displayed value from the
 * outcome: the saved value, the authoritative cached value, or fallbackDays.
 */
package app.feedback

import app.api.errors.ErrorMapper
import app.quabedex.services.RetentionSetOutcome

class RetentionUpdateAction(
    private val viewModel: HistoryRetentionViewModel,
    private val days: Int,
    private val fallbackDays: Int
) {
    suspend fun run() {
        when (val outcome = viewModel.sync.set(days)) {
            is RetentionSetOutcome.Saved -> viewModel.retentionDays.value = outcome.retentionDays
            // Without a server answer, fall back to the authoritative cached value if there is one.
            RetentionSetOutcome.Discarded -> viewModel.retentionDays.value =
                viewModel.sync.cache.value
                    ?.takeIf { it.hasAuthoritative }
                    ?.retentionDays
                ?: fallbackDays
            is RetentionSetOutcome.Failed -> {
                viewModel.retentionDays.value = fallbackDays
                // A failure also posts a retry-with-password notice, and an empty error code
                // becomes unknown_error.
                viewModel.notice.value = ErrorMapper.create(
                    ErrorAction.ENTER_PASSWORD_RETRY,
                    outcome.code.ifEmpty { "unknown_error" }
                )
            }
        }
        // Reset after every outcome, which ends the saving state that updateRetention turned on.
        viewModel.saving.value = false
    }
}
