/*
 * A semantics block that marks the node disabled when either flag is set, and adds nothing
 * otherwise.
 */
package app.quabedex.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled

class DisabledSemantics(
    private val disabled: Boolean,
    private val errored: Boolean
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(self: SemanticsPropertyReceiver) {
        if (disabled || errored) self.disabled()
    }
}
