/*
 * Semantics block that passes the tag, an optional description and two ToggleLambda actions built
 * from the same enabled flag and valueState to helper calls on the receiver.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsLambda(
    val tag: String,
    val hasDescription: Boolean,
    val description: String,
    val enabled: Boolean,
    val valueState: MutableState<Boolean>
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p0: SemanticsPropertyReceiver) {
        T0.y_2.c(tag, p0)
        // When hasDescription is false, description is never passed on.
        if (hasDescription) T0.y_2.j(description, p0)
        T0.y_2.b(p0, tag, ToggleLambda(enabled, valueState, 0))
        // Both ToggleLambda instances share enabled and valueState and differ only in kind, 0 here
        // and 1 inside the list.
        T0.y_2.d(p0, listOf(T0.f_2(tag, ToggleLambda(enabled, valueState, 1))))
    }
}
