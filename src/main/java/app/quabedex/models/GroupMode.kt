/*
 * Maps a group-mode integer to its enum, and unknown integers become BROADCAST.
 */
package app.quabedex.models

enum class GroupMode(val value: Int) {
    BROADCAST(0),
    HUNTING(1);

    companion object {
        fun fromInt(v: Int): GroupMode = entries.firstOrNull { it.value == v } ?: BROADCAST
    }
}
