/*
 * While the owner is resumed, pushes each frame's millisecond time to TimeUtils.setNow. The loop
 * is cancelled below RESUMED, restarts on resume, and run only returns once the lifecycle is
 * destroyed.
 */
package app.quabedex.ui

import androidx.compose.runtime.withFrameMillis
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class LifecycleRepeatAction(
    private val owner: LifecycleOwner
) {
    suspend fun run() {
        owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (true) {
                val frame = withFrameMillis { it }
                TimeUtils.setNow(frame)
            }
        }
    }
}
