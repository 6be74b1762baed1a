package app.exit

import app.quabedex.board.KeyLists

/**
 * nowMs records when the press happened, in milliseconds.
 */
private data class TouchDown(
	val pointerId: Long,
	val zone: KeyLists,
	val nowMs: Long
) : PointerEvent()
