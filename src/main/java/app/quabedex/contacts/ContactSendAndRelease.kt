package app.quabedex.contacts

import app.quabedex.callbacks.SessionRepository
import kotlinx.coroutines.flow.first

// Waits until the observed text differs from [text], then releases the entry.
suspend fun SessionRepository.ContactSendAndRelease(
        tokenId: Long,
        text: String,
    ) {
        (state as TextState).textFlow.first(SafeIdMismatchCheck(text))
        // Reached only after a differing value arrives; suspends forever if none does.
        releaseToken(tokenId, false)
    }
