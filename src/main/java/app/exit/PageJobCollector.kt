package app.exit

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** Consumes every pointer change until no pointer is pressed any more. */
class PageJobCollector {
    /**
     * Keeps reading events until a frame has no pressed pointer, so the release frame is consumed
     * too.
     */
    suspend fun collect(source: AwaitPointerEventScope) {
        do {
            val page = source.awaitPointerEvent()
            // Every change is consumed, so other gesture handlers never see this gesture.
            page.changes.forEach { workItem ->
                workItem.consume()
            }
        } while (page.changes.any { it.pressed })
    }
}
