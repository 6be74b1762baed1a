/*
 * Runs a session start as the only tracked creation: any earlier creation Job is cancelled and the
 * caller's Job takes its slot.
 */
package app.quabedex.board

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

/** 启动会话创建，并取消尚未完成的上一次创建。 */
internal suspend fun startTracked(
    toUserId: String,
    groupId: Int?,
    request: (Result<BoardStartResult>) -> Unit
) {
    val task = currentCoroutineContext()[Job]
    BoardSessionMgr.creationJob?.cancel()
    BoardSessionMgr.creationJob = task
    try {
        BoardSessionMgr._start(toUserId, groupId, request)
    } finally {
        // Cleared only if still this call's Job; a newer call may have replaced it.
        if (BoardSessionMgr.creationJob === task) BoardSessionMgr.creationJob = null
    }
}
