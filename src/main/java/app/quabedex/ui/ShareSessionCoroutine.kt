package app.quabedex.ui

import android.content.Context
import app.quabedex.callbacks.ShareCallback
import app.quabedex.contacts.AuthViewModel

// Collects the view model's active router flow with a share callback bound to [context].
suspend fun shareSession(viewModel: AuthViewModel, context: Context) {
    // collect suspends until the flow completes or the calling coroutine is cancelled.
    viewModel.activeRouter.collect(ShareCallback(context, viewModel, 5))
}
