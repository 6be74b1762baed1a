package app.quabedex.ptt

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Job

/**
 * Cancels any pending creation job and registers the current one while `_start` runs.
 */
internal suspend fun startCreation(toUserId: String?, groupId: Int?) {
    val job = coroutineContext[Job]
    PttSessionMgr.creationJob?.cancel()
    PttSessionMgr.creationJob = job
    try {
        PttSessionMgr._start(toUserId, groupId)
    } finally {
        if (PttSessionMgr.creationJob === job) {
            PttSessionMgr.creationJob = null
        }
    }
}
