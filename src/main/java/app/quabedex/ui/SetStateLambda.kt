/*
 * Selection callback that stores the chosen value in selectedState, then records a gesture on the
 * owner using a tab constant chosen by kind and the bounds of the value.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState

class SetStateLambda(val owner: HoldController, val selectedState: MutableState<J0.u_2>, val kind: Int) : (J0.u_2) -> Unit {
    override fun invoke(p1: J0.u_2) {
        when (kind) {
            // Kind 0 records DirectoryTab.CancelResult; every other kind records
            // DetailTab.DetailContacts.
            0 -> { selectedState.value = p1; owner.gesture.record(DirectoryTab.CancelResult, InlineEditState.boundsOf(p1)) }
            else -> { selectedState.value = p1; owner.gesture.record(DetailTab.DetailContacts, InlineEditState.boundsOf(p1)) }
        }
    }
}
