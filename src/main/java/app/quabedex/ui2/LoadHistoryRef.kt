/*
 * Binds a group, a refresh request, a coroutine scope and three state holders, so the history
 * loader can be passed on as a no-argument callback. Each invoke calls loadHistory again with the
 * same arguments.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/** Reference to the group detail screen's history loader with its arguments bound. */
class LoadHistoryRef(
    private val state: MutableState<Any?>,
    private val saving: MutableState<Boolean>,
    private val error: MutableState<Any?>,
    private val group: Group,
    private val request: PageRefreshRequest,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        loadHistory(scope, request, state, saving, group, error)
    }
}
