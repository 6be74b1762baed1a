package app.quabedex.ptt

import android.content.Context
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactSessionActivity

/** Joins the session through the release barrier for the current presentation. */
internal suspend fun PttSessionVM.startPresentation(ticket: Long, context: Context, activity: ContactSessionActivity) {
    val barrier = PttSessionMgr.releaseBarrier
    val joinSessionId = sessionId
    // Read before suspending, so the join stays tied to the presentation that was current when
    // this call began.
    val fence = presentation
    val vm = this

    pttJoinForPresentation(
        barrier,
        joinSessionId,
        fence,
        ticket,
        { PttApi.join(sessionId, cleanupOwner) },
        { result -> vm.onJoinResult(result) },
        { result ->
            if (cleanupOwner.ownsLogin) vm._onJoined(context, ticket, result, activity)
        },
    )
}

internal val PttSessionVM.isSessionEnded: Boolean
    get() = PttSessionMgr.isSessionEnded(sessionId)

/** Leaves after a successful join unless the current cleanup owner sees the session already ended. */
internal fun PttSessionVM.onJoinResult(result: ApiResult<PttJoinResponse>) {
    // A null from ifCurrent counts as not ended, so a successful join still leads to requestLeave.
    if (result is ApiResult.Success && cleanupOwner.ifCurrent { isSessionEnded } != true) requestLeave()
}
