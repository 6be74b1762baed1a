package app.quabedex.ui

import androidx.compose.foundation.ScrollState

/** Suspend block that scrolls [scrollState] back to the start. */
internal fun scrollToStart(scrollState: ScrollState): suspend () -> Unit = {
    scrollState.scrollTo(0)
}
