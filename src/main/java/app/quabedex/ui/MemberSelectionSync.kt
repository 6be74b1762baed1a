package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Syncs the selection with [names] and scrolls to the top when a name is new or the counter is set. */
class MemberSelectionSync(
    private val names: ArrayList<String>,
    private val lazyListState: LazyListState,
    private val selectedNames: MutableState<Set<String>>,
    private val itemCount: MutableIntState,
) : suspend CoroutineScope.() -> Unit {
    /**
     * Runs as a coroutine body. Selection is replaced by exactly the current names, so names that
     * dropped out are deselected as well.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Checked before the overwrite on the next line; afterwards every name would already count
        // as selected and this would always be false.
        val hasNewMember = names.any { it !in selectedNames.value }
        selectedNames.value = names.toSet()
        // Scrolls when a name was not selected before, or when the counter is positive; a zero or
        // negative counter alone never scrolls.
        if (hasNewMember || itemCount.intValue > 0) {
            lazyListState.scrollToItem(0)
        }
        // Reset after every run, so a positive counter triggers at most one scroll.
        itemCount.intValue = 0
    }
}
