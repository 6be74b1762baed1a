/*
 * Identifies a group alert target by group id and mode, with a compact string form.
 */
package app.quabedex.contacts

import app.quabedex.models.GroupMode

data class GroupSelection(
    val groupId: Int,
    val mode: GroupMode
) : AlertTarget() {
    override fun toString(): String = "Group(groupId=$groupId, mode=$mode)"
}
