package app.quabedex.services

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Creates an app-owned background scope with a throwable-backed logging handler.
 *
 * Use this for fire-and-forget background work so failures are logged automatically.
 */
fun loggedScope(
    dispatcher: CoroutineDispatcher,
    tag: String,
): CoroutineScope =
    CoroutineScope(
        SupervisorJob() + dispatcher +
            CoroutineExceptionHandler { _, throwable ->
                Logger.error("Background work failed type=${throwable.javaClass.simpleName}", tag)
            },
    )
