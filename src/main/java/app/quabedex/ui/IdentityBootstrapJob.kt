package app.quabedex.ui

import app.quabedex.security.IdentityKeyMgr
import kotlinx.coroutines.CoroutineScope

// Coroutine body that bootstraps the identity key for the given id.
fun identityBootstrapJob(id: String): suspend CoroutineScope.() -> Unit = {
    IdentityKeyMgr.bootstrap(id)
}
