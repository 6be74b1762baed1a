/*
 * Copies the selected names into selectedState, scrolls the list to the first item when a name is
 * new to the set or counterState is positive, then always resets the counter to zero.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class SelectionSyncJob(
    private val selectedNames: ArrayList<String>,
    private val scheduler: LazyListState,
    private val selectedState: MutableState<Set<String>>,
    private val counterState: MutableIntState
) {
    suspend fun run() {
        // Checked before the overwrite; removals alone do not count, e.g. old set {a, b} and new
        // names [a] give false.
        val changed = selectedNames.any { it !in selectedState.value }
        selectedState.value = selectedNames.toSet()
        if (changed || counterState.intValue > 0) {
            scheduler.scrollToItem(0)
        }
        counterState.intValue = 0
    }
}
