/*
 * Pointer-down event carrying the pointer id, its KeyLists zone and the time in milliseconds.
 */
package app.exit

import app.hold.KeyLists

data class TouchDown(
	val pointerId: Long,
	val zone: KeyLists,
	val nowMs: Long
) : PointerEvent()
