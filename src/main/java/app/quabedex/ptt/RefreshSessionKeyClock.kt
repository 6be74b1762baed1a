/*
 * Reads the key-refresh clock from SystemClock.elapsedRealtime, in milliseconds since boot,
 * unaffected by wall-clock changes.
 */
package app.quabedex.ptt

import android.os.SystemClock

internal fun refreshSessionKeyClock(): Long = SystemClock.elapsedRealtime()
