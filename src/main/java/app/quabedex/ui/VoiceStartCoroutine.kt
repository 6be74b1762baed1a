package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the list back to its first item. */
internal suspend fun VoiceStartCoroutine(
    listState: LazyListState,
) {
    // Jumps straight to the first item with no scroll animation.
    listState.scrollToItem(0)
}
