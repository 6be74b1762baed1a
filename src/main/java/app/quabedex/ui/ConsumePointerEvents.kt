package app.quabedex.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// Consumes every pointer change until no pointer is pressed any more.
val consumeUntilReleased: suspend AwaitPointerEventScope.() -> Unit = {
    do {
        // The body runs at least once, so one event is always consumed.
        val event = awaitPointerEvent()
        // Consuming each change keeps other handlers from acting on this gesture.
        event.changes.forEach { it.consume() }
    } while (event.changes.any { it.pressed })
}
