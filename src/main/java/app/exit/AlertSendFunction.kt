package app.exit

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * What the exit alert runs when its two-second hold completes, before leaving alert mode
 * (ExitAlertKt.kt: called with the application context and the alert's exit claim). Defined
 * nowhere in the first commit and provided by no host: by default it hands the exit claim back
 * (ZoneClaim.release), so the alert's other zones may claim again.
 */
val LocalAlertSendFunction = staticCompositionLocalOf<(Context, ZoneClaim) -> Unit> {
    { _, claim -> claim.release() }
}
