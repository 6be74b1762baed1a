/*
 * Maps a stored member-status integer to its enum, and any unknown integer becomes PENDING.
 */
package app.quabedex.models

enum class GroupMemberStatus(val value: Int) {
    PENDING(0),
    ACTIVE(1);

    companion object {
        fun fromInt(v: Int): GroupMemberStatus = entries.firstOrNull { it.value == v } ?: PENDING
    }
}
