/*
 * Supplies a monotonic millisecond clock from elapsedRealtime, which keeps counting through device
 * sleep.
 */
package app.quabedex.ptt

import android.os.SystemClock

object InstallVerifiedPttKey : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
