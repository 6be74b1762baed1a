/*
 * Renews the local speaker lease for one hold request. It hands maintainPttSpeakerLease a currency
 * check, a refresh step that calls speak-start, the request time and a timeout handler. Each
 * refresh checks whether the hold is still current only after the call returns. When the hold is
 * stale, a granted slot may be ended again with speak-end. A full session or a lasting failure
 * shows a notice and force-releases the local speaker.
 */
package app.quabedex.ptt

import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.services.Logger

/**
 * Keeps the speaker lease alive by re-calling [PttApi.speakStart] while the hold request stays current.
 * A stale successful grant is released again with [PttApi.speakEnd].
 */
internal suspend fun PttSessionVM.startSpeakerLease(requestedAt: Long, requestId: Int, keyEpoch: Long) {
    val vm = this
    val refresh = suspend leaseRefresh@{
        val result = PttApi.speakStart(vm.sessionId, keyEpoch)
        // This check follows the network call because the hold may have ended or been replaced
        // while the request was in flight.
        if (vm.isClosed || !vm.isHolding || !vm.holdGate.isCurrent(requestId)) {
            // A closed view model always ends a granted slot. Otherwise holdGate decides whether
            // this stale success still needs undoing.
            if (result is PttSpeakStartResult.Success && (vm.isClosed || vm.holdGate.shouldCompensateStaleSuccess(requestId, vm.isHolding))) {
                PttApi.speakEnd(vm.sessionId, keyEpoch, vm.cleanupOwner)
            }
            return@leaseRefresh PttLeaseRefreshResult.TERMINAL
        }
        when (result) {
            is PttSpeakStartResult.Success -> PttLeaseRefreshResult.RENEWED
            is PttSpeakStartResult.PttFull -> {
                // With no app context, the raw format string is shown and the counts are not
                // filled in.
                val context = AppContextHolder.context
                vm.showNotice(
                    if (context != null) {
                        StringResources.format(
                            StringResources.get(context, "PTT is full (%d/%d)"),
                            "PTT is full (%d/%d)",
                            arrayOf<Any?>(result.speakersCount, result.maxSpeakers),
                        )
                    } else {
                        "PTT is full (%d/%d)"
                    }
                )
                vm.forceReleaseLocalSpeaker(true)
                PttLeaseRefreshResult.TERMINAL
            }
            is PttSpeakStartResult.Failure -> {
                Logger.warning("Speaker lease refresh failed: ${result.code}", "PttSessionVM")
                // Temporary transport codes return TEMPORARY_FAILURE and keep the hold, with no
                // notice or release.
                if (pttTransportFailureIsTemporary(result.code)) {
                    PttLeaseRefreshResult.TEMPORARY_FAILURE
                } else {
                    vm.showNotice(pttSessionErrorText(result.code))
                    vm.forceReleaseLocalSpeaker(true)
                    PttLeaseRefreshResult.TERMINAL
                }
            }
        }
    }
    maintainPttSpeakerLease(
        { vm.isRequestCurrent(requestId) },
        refresh,
        requestedAt,
        { vm.onRequestTimeout(requestId) },
    )
}

/** True while the view model is open, holding, and [requestId] is the current hold request. */
internal fun PttSessionVM.isRequestCurrent(requestId: Int): Boolean =
    !isClosed && isHolding && holdGate.isCurrent(requestId)

/** Shows a timeout notice and releases the local speaker if the request is still current. */
internal fun PttSessionVM.onRequestTimeout(requestId: Int) {
    // Same test as isRequestCurrent, so a timeout for a released or replaced request does nothing.
    if (isClosed || !isHolding || !holdGate.isCurrent(requestId)) return
    val context = AppContextHolder.context
    showNotice(if (context != null) StringResources.get(context, "Request timed out") else "Request timed out")
    forceReleaseLocalSpeaker(true)
}
