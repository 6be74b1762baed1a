/*
 * Starts a PageLaunchCoroutine for the edited text with the entry's generation, inside a coroutine
 * scope that waits for it to finish.
 */
package app.feedback

import app.main.PendingState
import kotlinx.coroutines.coroutineScope

class InlineEditSaveAction(
    private val host: PendingState,
    private val state: EntryState,
    private val edit: QuickPageTarget,
    private val text: String
) {
    suspend fun run() = coroutineScope {
        PageLaunchCoroutine(state.generation, host, null, edit, text).run()
    }
}
