/*
 * The key-rotation members that PttSessionVM calls: PttApi.acquireSessionKey fetches (and, as the
 * author, rotates) the session key of a new epoch through refreshSessionKey and hands back the
 * stored key; PttSessionKeyStore.set stores that key again under the signed-in account's floor
 * scope at the epoch the store holds, which is a no-op for the same key.
 */
package app.quabedex.ptt

import android.os.SystemClock
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr

/** The key of [epoch] or later in [context], or null when the refresh failed. */
suspend fun PttApi.acquireSessionKey(sessionId: Long, context: String, epoch: Long): ByteArray? {
    val session = AuthMgr.session ?: return null
    // The same 65 s cap that a join's refresh gets.
    val refreshed = refreshSessionKey(sessionId, context, epoch, SystemClock.elapsedRealtime() + 65_000L, null) {
        AuthMgr.session === session
    }
    if (refreshed !is ApiResult.Success) return null
    return PttSessionKeyStore.snapshot(sessionId)?.takeIf { it.context == context && it.epoch >= epoch }?.key
}

fun PttSessionKeyStore.set(keyId: Long, key: ByteArray, context: String): PttEpochInstallResult {
    val session = AuthMgr.session ?: return PttEpochInstallResult.INVALID
    return install(keyId, key, floorScope(session.env, session.safeId), epoch(keyId), context)
}
