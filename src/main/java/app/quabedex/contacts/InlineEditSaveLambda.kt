/*
 * Runs one save of an inline edit and applies the result to the editor holder. On success the data
 * goes to onSuccess and the editor is then reset. On failure the error becomes a message in the
 * editor state.
 */
package app.quabedex.contacts

import app.editing.SaveRequest
import app.quabedex.services.ApiResult
import kotlinx.coroutines.CoroutineScope

internal class InlineEditSaveLambda(
    private val saveAction: suspend (String, Any?) -> ApiResult,
    private val request: SaveRequest,
    private val payload: Any,
    private val holder: EditHolder,
    private val onSuccess: suspend (Any?) -> Unit,
    private val onError: (ApiResult.Error) -> String?,
    private val onMessage: (String) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = saveAction(request.key, payload)) {
            is ApiResult.Success -> {
                // A result for an older editor generation is dropped.
                if (holder.generation() !== request.generation) return
                onSuccess(result.data)
            }
            is ApiResult.Error -> {
                // Generations are compared by identity, so only the exact object captured in the
                // request counts as current.
                if (holder.generation() !== request.generation) return
                // A null message, such as ErrorIgnorer returns, clears the error shown in the
                // editor.
                val message = onError(result)
                // If the editor is now on another request, the failure is only reported and its
                // state is not touched.
                if (!holder.matches(request)) {
                    onMessage("Inline edit save failed after leaving the editor: ${result.code}")
                    return
                }
                val state = holder.state
                // The compare-and-set is retried until it wins, so changes other code makes to
                // other fields are kept.
                while (true) {
                    val current = state.value
                    if (state.compareAndSet(current, current.copy(error = message))) return
                }
            }
        }
        // Reached only after success, and the reset is skipped if the editor has moved to another
        // request.
        if (holder.matches(request)) holder.reset()
    }
}
