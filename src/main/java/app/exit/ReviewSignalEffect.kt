package app.exit

import kotlinx.coroutines.withContext

/** Runs the pending signal work on the provider's dispatcher, then clears the signing flag. */
suspend fun reviewSignalEffect(
        signingState: SigningState,
        dispatchers: DispatcherProvider,
    ) {
        // Only a pending signing flag triggers work; otherwise the call returns at once.
        val signing = signingState.signing
        if (signing.value) {
            withContext(dispatchers.dispatcher, ReviewSignalWork(2, null))
            // Cleared only after withContext returns; if the work throws, the flag stays set.
            signing.value = false
        }
    }
