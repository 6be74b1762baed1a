/*
 * A release pointer event carrying a pointer id, a KeyLists zone and nowMs.
 */
package app.exit

import app.hold.KeyLists

data class ReleaseEvent(val pointerId: Long, val zone: KeyLists, val nowMs: Long) : PointerEvent()
