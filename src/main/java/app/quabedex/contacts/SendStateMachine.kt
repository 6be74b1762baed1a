package app.quabedex.contacts

import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * PagesViewModel's send holder, its slots as the view model names them: the scope sends run in, the
 * session source (SendSessionCheck compares against it), the phase state (made with its first
 * phase, IDLE, so its callers cast it to MutableStateFlow<SendState>) and its read-only mirror,
 * the running send.
 */
class SendStateMachine {
    @JvmField var scope: CoroutineScope? = null
    @JvmField var sessionSource: (() -> AuthSession?)? = null
    @JvmField var phaseState: MutableStateFlow<out SendState>? = null
    @JvmField var phaseView: StateFlow<SendState>? = null
    @JvmField var sendJob: Job? = null
}
