/*
 * Calls pollSignIn each time the lifecycle reaches RESUMED and cancels it when the lifecycle drops
 * below RESUMED. It suspends until the lifecycle is destroyed.
 */
package app.quabedex.pages

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.quabedex.security.WebSignInVM

private suspend fun LifecycleOwner.observeSignIn(viewModel: WebSignInVM) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        pollSignIn(viewModel)
    }
}
