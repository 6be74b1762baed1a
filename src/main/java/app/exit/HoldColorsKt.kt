package app.exit

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

// ────────────────────────────────────────────────────────────────────────────────────────────────
// Color palette
//
// All values are ARGB.
// ────────────────────────────────────────────────────────────────────────────────────────────────

/** Idle: amber/yellow. */
internal val IdleColor: Color = Color(0xFFFFC107)

/** Armed: solid red. */
private val ArmedColor: Color = Color(0xFFE53935)

/** Cancel zone entered: grey. */
private val CancelColor: Color = Color(0xFF616161)

// ────────────────────────────────────────────────────────────────────────────────────────────────
// State → visuals
// ────────────────────────────────────────────────────────────────────────────────────────────────

/** Color for the current state; while holding it blends from idle toward armed by [progress]. */
internal fun trackColor(progress: Float, state: HoldState): Color {
    return when (state.stateOf()) {
        HoldButtonState.IDLE_YELLOW -> IdleColor
        // Progress is clamped, so values outside 0 to 1 give the end colors, and 0.5 gives the
        // midpoint between amber and red.
        HoldButtonState.HOLDING -> lerp(IdleColor, ArmedColor, progress.coerceIn(0f, 1f))
        HoldButtonState.ARMED_RED -> ArmedColor
        HoldButtonState.CANCEL_GREY -> CancelColor
    }
}

/**
 * Order matters here. The cancel zone is checked first so it overrides any phase while holding,
 * and any phase other than IDLE or HOLDING falls through to armed.
 */
fun HoldState.stateOf(): HoldButtonState = when {
    isHolding && zone is CancelTag -> HoldButtonState.CANCEL_GREY
    phase == HoldPhase.IDLE -> HoldButtonState.IDLE_YELLOW
    phase == HoldPhase.HOLDING -> HoldButtonState.HOLDING
    else -> HoldButtonState.ARMED_RED
}
