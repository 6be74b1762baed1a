/*
 * Installs a verified PTT session key on the IO dispatcher. It passes the epoch and context from
 * metadata and the captured ticket to PttSessionKeyStore.install and returns its Boolean result.
 */
package app.quabedex.ptt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun _installVerifiedAttempt(
    sessionId: Long,
    key: ByteArray,
    floor: PttEpochFloorScope,
    metadata: PttKeyMetadata,
    captured: PttSessionKeyStore.InstallTicket,
): Boolean {
    return withContext(Dispatchers.IO) {
        PttSessionKeyStore.install(
            sessionId,
            key,
            floor,
            metadata.epoch,
            metadata.context,
            captured,
        )
    }
}
