package app.quabedex.contacts

import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * PagesViewModel's send holder, its slots as the view model names them: d the scope sends run in,
 * e the session source (SendSessionCheck compares against it), f the phase state (made with its
 * first phase, IDLE, so its callers cast it to MutableStateFlow<SendState>) and g its
 * read-only mirror, h the running send.
 */
class SendStateMachine {
    @JvmField var d: CoroutineScope? = null
    @JvmField var e: (() -> AuthSession?)? = null
    @JvmField var f: MutableStateFlow<out SendState>? = null
    @JvmField var g: StateFlow<SendState>? = null
    @JvmField var h: Job? = null
}
