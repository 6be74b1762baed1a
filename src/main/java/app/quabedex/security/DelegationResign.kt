/*
 * Lazily builds one shared controller and a main-thread coroutine scope, then forwards foreground,
 * key-ready, retry and approve-all events to the controller inside launched coroutines.
 */
package app.quabedex.security

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object DelegationResign {
    private var _controller: DelegationResignController? = null
    private var _scope: CoroutineScope? = null
    /**
     * Created on first use with a SupervisorJob, so one failed launch does not cancel the scope
     * for later ones.
     */
    private val scope: CoroutineScope
        get() = _scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { _scope = it }

    val controller: DelegationResignController
        get() = _controller ?: DelegationResignController(DelegationResignDeps()).also {
            _controller = it
        }

    fun foreground() {
        if (IdentityKeyMgr.state.value != IdentityKeyState.READY) return
        scope.launch { controller.foreground() }
    }

    fun ownKeyReady(published: Boolean) {
        scope.launch { if (published) controller.run() else controller.foreground() }
    }

    fun retry() {
        scope.launch { controller.run() }
    }

    fun approveAll() {
        scope.launch { controller.approveAll() }
    }

    /**
     * Never creates a controller; if none has been built yet, this does nothing.
     */
    fun reset() {
        _controller?.reset()
    }
}
