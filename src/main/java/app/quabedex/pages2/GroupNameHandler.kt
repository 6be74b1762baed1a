/*
 * Takes entered text as a one-argument lambda. It launches RenameGroupJob on the view model's
 * scope for action 0 and UpdatePageColorJob for any other action. Both jobs get the group id and
 * the text.
 */
package app.quabedex.pages2

import androidx.lifecycle.viewModelScope
import app.quabedex.models.Group
import app.feedback.GroupViewModel
import app.feedback.RenameGroupJob
import app.feedback.UpdatePageColorJob
import kotlinx.coroutines.launch

/**
 * Group name handler lambda.
 *
 * Launches the job selected by [action] for the group with the given text.
 */
class GroupNameHandler(
    private val viewModel: GroupViewModel,
    private val group: Group,
    private val action: Int
) : (String) -> Unit {
    override fun invoke(it: String) {
        val groupId = group.id
        when (action) {
            0 -> viewModel.viewModelScope.launch(block = RenameGroupJob(groupId, null, viewModel, it))
            else -> viewModel.viewModelScope.launch(block = UpdatePageColorJob(groupId, null, viewModel, it))
        }
    }
}
