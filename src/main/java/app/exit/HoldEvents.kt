package app.exit

import app.hold.KeyLists

// The hold's phases, events and effects, as HoldController's transition and dispatch name them
// (written from their uses there and in HoldState).

enum class HoldPhase { IDLE, HOLDING, ARMED, PREPARING, REQUESTING }

/** One input to HoldController.dispatch. */
sealed class HoldEvent

/** A pointer event on a hold zone (TouchDown, PointerMove, ReleaseEvent). */
sealed class PointerEvent : HoldEvent()

data class PointerMove(val pointerId: Long, val zone: KeyLists, val nowMs: Long) : PointerEvent()

/** The hold clock's tick. */
data class TickEvent(val nowMs: Long) : HoldEvent()

/** Cancels a hold; while preparing it asks for a retry. */
object ResetRequest : HoldEvent()

/** Starts preparing a send without a hold, through a reason row or the button. */
data class PrepareRequest(val reasonIndex: Int?) : HoldEvent()

/** The send's request went out. */
object ContactRowLambda : HoldEvent()

object SubmitSuccess : HoldEvent()

object SubmitIdle : HoldEvent()

object SubmitFailed : HoldEvent()

enum class HapticKind { CONFIRM, TICK, SELECT, CANCEL_ARM, CANCEL_DISARM, ARMED, SEND, SOFT, ERROR }

/** What a transition asks HoldController to play or call. */
sealed class HoldEffect

data class HapticEffect(val kind: HapticKind) : HoldEffect()

data class ReasonHapticEffect(val index: Int) : HoldEffect()

object SendChimeEffect : HoldEffect()

object ConfirmEffect : HoldEffect()

object CancelEffect : HoldEffect()

data class ReasonSelectedEffect(val index: Int?) : HoldEffect()

object RetryEffect : HoldEffect()

object ShowConfirmEffect : HoldEffect()
