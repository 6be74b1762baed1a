/*
 * Reads the group id, plus the name, member count and quick settings held in Compose state at the
 * moment of each call, then passes them to the view model's saveGroup, whose callback runs
 * onCreated.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings

class CreateGroupAction(
    private val viewModel: GroupsViewModel,
    private val group: Group,
    private val nameState: MutableState<String>,
    private val countState: MutableIntState,
    private val settingsState: MutableState<PageQuickSettings?>,
    private val useQuickSettings: Boolean,
    private val onCreated: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val groupId = group.id
        val name = nameState.value
        val memberCount = countState.intValue
        val quickRaw = settingsState.value
        // Quick settings are passed as null when useQuickSettings is false, even if settingsState
        // holds a value.
        val quickSettings = if (useQuickSettings) quickRaw else null

        viewModel.saveGroup(groupId, name, memberCount, quickSettings) { onCreated() }
    }
}
