package app.quabedex.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Waits for the first press, seen in the initial pass before children handle it, then updates the state.
internal suspend fun AwaitPointerEventScope.BoardSessionEffect(
    state: q0.l_2,
) {
    // The gesture scope resumes only after a press arrives, so the state update below runs once
    // per gesture.
    q.J1_2.b(this, pass = PointerEventPass.Initial)
    q0.l_2.a(state)
}
