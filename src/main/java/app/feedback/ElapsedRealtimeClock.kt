/*
 * Exposes elapsed-realtime nanoseconds as a function value that callers invoke to read the clock.
 */
package app.feedback

import android.os.SystemClock

/** Clock source backed by [SystemClock.elapsedRealtimeNanos]. */
private object ElapsedRealtimeClock {
    val elapsedRealtime: () -> Long = SystemClock::elapsedRealtimeNanos
}
