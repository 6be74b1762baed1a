package app.quabedex.contacts

import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's id as PagesViewModel publishes it. */
class CurrentUserSource(private val viewModel: PagesViewModel) {
    val userId: StateFlow<String?> get() = viewModel.currentUserId
}
