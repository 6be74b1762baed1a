package app.quabedex.ui2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import app.quabedex.contacts.GroupSettingsDraft

/**
 * Accessibility selection of a mode option: selected when the draft's
 * mode is the option's (0 or 1).
 */
class GroupRetentionSelection(
    private val draft: GroupSettingsDraft,
    private val kind: Int,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(value: SemanticsPropertyReceiver) {
        when (kind) {
            // Kind 0 marks the mode 0 option. Any other kind compares against mode 1, so other
            // modes select neither.
            0 -> value.selected = draft.mode == 0
            else -> value.selected = draft.mode == 1
        }
    }
}
