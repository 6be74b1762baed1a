/*
 * Starts a text layout ahead of time on an executor taken from the composition, when the device
 * and text length allow it. launchAsync reads the executor through executorKey. Only when an
 * executor exists and isAsyncLayoutEnabled passes does it queue an AsyncLayoutTask built from the
 * style, density, text, direction and font resolver. Each path calls c0 with its own constant, and
 * both finish with q(false).
 */
package app.main

import android.os.Build

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

object AsyncLayoutUtil {
    @JvmField
    var multiCoreCache: Boolean? = null

    @JvmField
    val executorKey = V.a1_2(ExecutorLocalKey(1))

    @JvmStatic
    fun launchAsync(
        textContent: W0.g_2,
        textStyle: W0.P,
        fontFamilyResolver: a1.d_2,
        density: List<Any?>,
        composer: V.l_2,
    ) {
        val composerImpl = composer as V.J_2
        val executor = composerImpl.k(executorKey) as Executor?
        if (executor == null || !isAsyncLayoutEnabled(textContent.b.length)) {
            composerImpl.c0(-517090505)
        } else {
            composerImpl.c0(-518737659)
            val fallbackDensity = composerImpl.k(M0.r0_2.n) as i1.m_2
            val layoutDirection = composerImpl.k(M0.r0_2.h) as i1.c_2
            try {
                executor.execute(
                    AsyncLayoutTask(
                        textStyle,
                        fallbackDensity,
                        density,
                        textContent,
                        layoutDirection,
                        fontFamilyResolver,
                    ),
                )
            } catch (e: RejectedExecutionException) {
                // The executor refused the task; the layout is simply not prepared ahead.
            }
        }
        composerImpl.q(false)
    }

    // Only on API 28+, for texts of 8 to 999 chars, and on devices with at least four cores.
    @JvmStatic
    fun isAsyncLayoutEnabled(int: Int) : Boolean {
        if (Build.VERSION.SDK_INT<28) return false
        // For example, a 7-char text returns false without touching the cache. A 500-char text on
        // an 8-core device sets the cache to true and returns true.
        if (int>=8 && int<1000) {
            if (multiCoreCache==null) {
                multiCoreCache = Runtime.getRuntime().availableProcessors() >= 4
            }
            return multiCoreCache!!
        }
        return false
    }
}
