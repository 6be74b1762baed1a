/*
 * Event for a pointer pressing down, carrying its id, KeyCodec zone and millisecond timestamp.
 */
package app.quabedex.ui

import input.KeyCodec

data class TouchDown(val pointerId: Long, val zone: KeyCodec, val nowMs: Long) : PointerEvent()
