package app.quabedex.board

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The leave scope of BoardSessionVMKt.kt, whose other functions repeat BoardSessionFactory.kt and BoardLeaveFlow.kt. */
internal val boardLeaveScope: CoroutineScope by lazy {
    // SupervisorJob keeps one failed leave from cancelling the others.
    CoroutineScope(context = Dispatchers.Main.immediate + SupervisorJob())
}
