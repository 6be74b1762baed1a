/*
 * A one-argument callback whose kind picks the action. Kind 0 registers a dispose handler that
 * resets the view model, and kinds 1, 2 and others write text into contactInfo, groupName or
 * description.
 */
package app.quabedex.ui

import androidx.compose.runtime.DisposableEffectScope
import app.quabedex.contacts.FeedbackViewModel

class InputCallback(
    private val viewModel: FeedbackViewModel,
    private val kind: Int
) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        when (kind) {
            // Only kind 0 returns the DisposableEffectResult. The other kinds return Unit.
            0 -> return (value as DisposableEffectScope).onDispose { viewModel.reset() }
            1 -> viewModel.contactInfo.value = value as String
            2 -> viewModel.groupName.value = value as String
            else -> viewModel.description.value = value as String
        }
        return Unit
    }
}
