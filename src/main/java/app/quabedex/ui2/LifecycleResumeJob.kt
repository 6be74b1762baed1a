/*
 * Runs the UnreadPollingLoop block each time the owner's lifecycle reaches RESUMED;
 * repeatOnLifecycle cancels it when the lifecycle drops below RESUMED and returns once the
 * lifecycle is destroyed.
 */
package app.quabedex.ui2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

private class LifecycleResumeJob(
    private val lifecycleOwner: LifecycleOwner
) {
    suspend fun run() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(
            Lifecycle.State.RESUMED,
            UnreadPollingLoop(2, null)
        )
    }
}
