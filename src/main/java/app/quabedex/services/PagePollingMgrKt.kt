/*
 * Runs a suspending block, then an action that by default clears the state flag.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun <T> runPageFetch(state: MutableStateFlow<Boolean>, action: () -> Unit = { state.value = false }, block: suspend () -> T): T =
    try {
        block()
    } finally {
        // Runs whether the block returns or throws, so the default resets the flag even after
        // failure.
        action()
    }
