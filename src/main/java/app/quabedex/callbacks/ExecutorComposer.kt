package app.quabedex.callbacks

import android.os.Build
import androidx.compose.runtime.Composable
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Hands work on a text to the executor provided through [executorLocal]
 * when [isParallelEligible] allows it.
 */
object ExecutorComposer {

    /** Composition local that provides the executor, if any. */
    @JvmField
    val executorLocal = V.a1_2<Executor?>(A.l_2(1))

    /** Cached result of the core count check. */
    @JvmField
    var hasMultipleCores: Boolean? = null

    @Composable
    @JvmStatic
    fun runOnExecutor(
        text: W0.g_2,
        style: W0.O,
        resolver: a1.d_2,
        items: List<*>
    ) {
        // Nothing is scheduled without a provided executor.
        val executor = executorLocal.current ?: return

        val eligible = isParallelEligible(text.b.length)

        if (!eligible) { return }

        val layoutDirection = M0.r0_2.n.current
        val density = M0.r0_2.h.current

        // The task gets the layout direction and density read during composition, not inside the
        // executor.
        try {
            executor.execute(A.E_2(style, layoutDirection, items, text, density, resolver))
        } catch (_: RejectedExecutionException) {
            // a rejected task is dropped
        }
    }

    /**
     * True iff the API level is at least 28, 8 <= [i] < 1000 and the
     * device has at least four processors.
     */
    @JvmStatic
    fun isParallelEligible(i: Int): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        if (i < 8) return false
        if (i >= 1000) return false
        // The processor count is read once and reused. The field is not synchronized, so
        // concurrent first calls may both compute it, with the same result.
        if (hasMultipleCores == null) {
            hasMultipleCores = Runtime.getRuntime().availableProcessors() >= 4
        }
        return hasMultipleCores!!
    }

}
