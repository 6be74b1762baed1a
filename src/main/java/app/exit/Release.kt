package app.exit

import app.quabedex.board.KeyLists

/**
 * Pointer lift event carrying the pointer id, the zone it left and the time in milliseconds.
 */
data class Release(val pointerId: Long, val zone: KeyLists, val nowMs: Long) : PointerEvent()
