/*
 * Forwards a group rename to the state holder, passing the selection's id, an optional name and
 * the edit version.
 */
package app.quabedex.contacts

import app.layout.GroupStateHolder
import kotlinx.coroutines.coroutineScope

suspend fun updateGroup(version: Long, store: GroupStateHolder, target: GroupSelection, name: String?) {
    coroutineScope {
        store.editGroup(target.groupId, name, version)
    }
}
