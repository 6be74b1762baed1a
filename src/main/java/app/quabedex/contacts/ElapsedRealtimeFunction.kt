package app.quabedex.contacts

import android.os.SystemClock

/** Supplies the monotonic elapsed-realtime clock in nanoseconds. */
object ElapsedRealtimeFunction : () -> Long {
    override fun invoke(): Long {
        // Counts from boot, including deep sleep, and is unaffected by wall-clock changes.
        val value = SystemClock.elapsedRealtimeNanos()
        return value
    }
}
