/*
 * Suspending callback that, only when the saved and current ids differ, records on the owner's
 * exit tracker whether the activity is being recreated or was left.
 */
package app.quabedex.ui2

import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.RecreationState
import app.quabedex.services.ActivityRecreation
import kotlinx.coroutines.CoroutineScope

class ActivityRecreationCoroutine(
    private val savedId: String,
    private val currentId: String,
    private val owner: PagesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (savedId != currentId) {
            val state =
                if (ActivityRecreation.inProgress()) RecreationState.RECREATION
                else RecreationState.LEFT
            owner.exitTracker.record(state)
        }
    }
}
