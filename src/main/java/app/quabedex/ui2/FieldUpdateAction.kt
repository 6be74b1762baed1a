/*
 * Writes a string callback argument into one of the feedback view model's text states chosen by
 * kind: 1 sets contentState, 2 sets titleState, any other non-zero kind sets messageState, and 0
 * returns a DisposeAction instead of Unit.
 */
package app.quabedex.ui2

import app.quabedex.contacts.FeedbackViewModel

private class FieldUpdateAction(private val viewModel: FeedbackViewModel, private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(p0: Any?): Any {
        return when (kind) {
            1 -> {
                val s = p0 as String
                viewModel.contentState.value = s
                Unit
            }
            2 -> {
                val s = p0 as String
                viewModel.titleState.value = s
                Unit
            }
            0 -> DisposeAction(14, viewModel)
            else -> {
                val s = p0 as String
                viewModel.messageState.value = s
                Unit
            }
        }
    }
}
