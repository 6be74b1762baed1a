/*
 * Runs a coroutine that sends a mute deadline to PttApi.muteSet and reflects the outcome in
 * Compose state. The deadline is 30 minutes ahead, or 0 when timed mute is off. busyState is set
 * before the call. On success the server's deadline goes into muteUntilState, on error a banner is
 * shown, and busyState is then cleared. The work is a two-step state machine driven by label: step
 * 0 starts the call and step 1 resumes with its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.quabedex.ui2

import app.quabedex.ptt.PttApi
import app.quabedex.ptt.PttMuteStateResponse
import app.quabedex.services.ApiResult
import app.quabedex.ui.MessageBanner
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class PttMuteSuspendLambda(
    val enableTimedMute: Boolean,
    val busyState: MutableState<Boolean>,
    val muteUntilState: MutableState<Long>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Resume point: 0 before the API call and 1 after it suspended. Any other value is rejected
     * with IllegalStateException.
     */
    var label: Int = 0

    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Any?> =
        PttMuteSuspendLambda(
            enableTimedMute,
            busyState,
            muteUntilState,
            completion as Continuation<Any?>,
        )

    /**
     * Each invocation runs on a fresh copy from create, so label starts at 0 for that run and
     * captured states are shared with the copy.
     */
    override fun invoke(
        scope: CoroutineScope,
        completion: Continuation<Any?>,
    ): Any? = (create(scope, completion) as PttMuteSuspendLambda).invokeSuspend(Unit)

    override fun invokeSuspend(value: Any?): Any? {
        var result: Any? = value
        when (label) {
            0 -> {
                // Rethrows if the coroutine was started with a failed Result instead of running
                // the call.
                result.throwOnFailure()
                busyState.value = true
                // Deadline in epoch seconds. For example, 1,000,000 ms gives 1,000 + 1,800 =
                // 2,800.
                val muteUntil =
                    if (enableTimedMute) {
                        (System.currentTimeMillis() / 1000L) + (30L * 60L)
                    } else {
                        0L
                    }
                // Set before the call so that a suspended call resumes into branch 1, where the
                // API result arrives as value.
                label = 1
                result =
                    PttApi.muteSet(
                        muteUntil,
                        this as Continuation<Any?>,
                    )
                if (result === CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED
                }
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        // Success and Error are the only accepted results; anything else throws, as an exhaustive
        // when would.
        if (result is ApiResult.Success<*>) {
            val data = result.data as PttMuteStateResponse
            muteUntilState.value = data.ptt_mute_until
        } else {
            if (result !is ApiResult.Error) {
                throw NoWhenBranchMatchedException()
            }
            val message = result.message
            // A blank message falls back to the error code for the banner text.
            val errorValue =
                if (message.isBlank()) {
                    result.code
                } else {
                    message
                }
            MessageBanner.showDanger(errorValue)
        }
        busyState.value = false
        return Unit
    }
}
