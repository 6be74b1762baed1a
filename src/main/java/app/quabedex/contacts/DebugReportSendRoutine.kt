/*
 * Runs one debug report upload for DebugReportViewModel and writes its outcome into the view
 * model's shared reportState. run records the generation of the state it was started with and the
 * context token, sends through the view model's api, then checks that both are still current
 * before writing sentCode or an error. A stale result or failure is only logged. Whatever path the
 * call takes, including a stale one, it ends in the finally block, which clears isSending.
 */
package app.quabedex.contacts

import app.quabedex.services.DebugReportIdentity
import app.quabedex.services.DebugReportSendError
import java.util.concurrent.CancellationException

/**
 * Uploads the diagnostic report and updates UI state only if the report generation and the logs
 * view are still the ones the upload was started for. Cancellation is rethrown.
 */
internal class DebugReportSendRoutine(
    private val viewModel: DebugReportViewModel,
    private val reportId: String,
    private val identity: DebugReportIdentity,
    private val state: ReportState,
    private val contextToken: Any?,
) {
    suspend fun run() {
        val generation = state.generation
        val logger = viewModel.logger
        val initialValueProvider = viewModel.initialValueProvider
        val api = viewModel.api
        val reportState = viewModel.reportState

        // True while the same report generation and the same logs view token are current.
        val generationProvider: () -> Boolean = {
            reportState
                .value
                .generation == generation &&
                initialValueProvider() === contextToken
        }

        // Retries the transform against the latest value until compareAndSet succeeds, so a reset
        // or other update landing between read and write is not overwritten; the transform may
        // therefore run more than once.
        val updateAction: ((ReportState) -> ReportState) -> Unit = updateAction@{ transform ->
            while (true) {
                val current = reportState.value
                val next = transform.invoke(current)
                if (reportState.compareAndSet(current, next)) return@updateAction
            }
        }

        try {
            val sentCode = api.send(reportId, identity)
            // A result that arrives after a reset has rotated the generation, or after
            // initialValueProvider returns a different token, is dropped without touching
            // sentCode.
            if (!generationProvider.invoke()) {
                logger("Debug report result discarded: login or logs view changed")
                return
            }
            updateAction { it.copy(sentCode = sentCode, cooldownRemaining = api.cooldownRemaining) }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Exception) {
            // The logged type is the Unavailable error's own type when the failure is one,
            // otherwise the exception's simple class name, such as IOException.
            val errorType = (failure as? DebugReportSendError.Unavailable)?.type ?: failure.javaClass.simpleName
            if (!generationProvider.invoke()) {
                logger("Debug report upload failed after login or logs view changed type=$errorType")
                return
            }
            // Failures that are not already DebugReportSendError are wrapped as Unavailable with
            // their class name, so the error field always holds a DebugReportSendError.
            val uiError = failure as? DebugReportSendError ?: DebugReportSendError.Unavailable(failure.javaClass.simpleName)
            updateAction { it.copy(error = uiError, cooldownRemaining = api.cooldownRemaining) }
            viewModel.errorLogger(errorType)
        } finally {
            // Runs on success, failure, stale result and cancellation alike, so isSending is reset
            // even when the generation changed, which lets sendReport's isSending guard pass
            // again.
            updateAction { it.copy(isSending = false, cooldownRemaining = api.cooldownRemaining) }
        }
    }
}
