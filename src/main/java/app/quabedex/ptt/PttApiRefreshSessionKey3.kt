/*
 * Supplies the key-refresh clock as milliseconds since boot, counting deep sleep.
 */
package app.quabedex.ptt

import android.os.SystemClock

internal val refreshSessionKeyClock: () -> Long = { SystemClock.elapsedRealtime() }
