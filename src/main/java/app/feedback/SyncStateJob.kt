/*
 * Adapts a GroupRosterSync to JobImpl, deferring each run to its syncWhenReady.
 */
package app.feedback

internal class SyncStateJob(private val viewModel: GroupRosterSync) : JobImpl {
    override suspend fun invoke() {
        viewModel.syncWhenReady()
    }
}
