/*
 * A selection naming one group by id together with its mode.
 */
package app.quabedex.contacts

import app.quabedex.models.GroupMode

internal data class GroupRef(
    val groupId: Int,
    val mode: GroupMode,
) : Selection() {
    override fun toString(): String = "Group(groupId=$groupId, mode=$mode)"
}
