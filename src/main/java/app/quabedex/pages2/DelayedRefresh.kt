/*
 * When a refresh produced new items, passes the refreshing and loading states to StateSync with no
 * failure state and then scrolls to the first item. A zero or negative count changes nothing.
 */
package app.quabedex.pages2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** For a positive count, updates the refresh states and scrolls the list back to the top. */
suspend fun finishRefreshAndScrollUp(
    newItemCount: Int,
    scroller: LazyListState,
    refreshingState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>
) {
    if (newItemCount > 0) {
        StateSync.syncRefreshStates(
            refreshingState = refreshingState,
            loadingState = loadingState,
            failureState = null
        )
        // Runs after the state sync and suspends until the animation ends.
        scroller.animateScrollToItem(0)
    }
}
