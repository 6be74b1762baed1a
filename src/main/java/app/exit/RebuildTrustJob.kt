/*
 * Suspending job whose invocation calls requestSignature(true) on the given view model.
 */
package app.exit

import app.quabedex.contacts.GroupRosterViewModel

class RebuildTrustJob(
    private val viewModel: GroupRosterViewModel,
) {
    suspend operator fun invoke() {
        viewModel.requestSignature(true)
    }
}
