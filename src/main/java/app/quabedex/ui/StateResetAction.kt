package app.quabedex.ui

import androidx.compose.runtime.MutableState

/** Empties a text state: [kind] 29 is the contacts tab's search query (MainTabContent). */
class StateResetAction(private val state: MutableState<String>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = ""
    }
}
