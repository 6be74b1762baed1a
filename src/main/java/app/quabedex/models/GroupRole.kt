/*
 * Maps a role integer to MEMBER, ADMIN or OWNER, and unknown integers fall back to MEMBER.
 */
package app.quabedex.models

enum class GroupRole(val value: Int) {
    MEMBER(0),
    ADMIN(1),
    OWNER(2);

    companion object {
        fun fromInt(v: Int): GroupRole = entries.firstOrNull { it.value == v } ?: MEMBER
    }
}
