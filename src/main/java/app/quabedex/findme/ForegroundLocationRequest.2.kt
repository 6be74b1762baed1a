/*
 * Builds a Compose-remembered handle that asks for foreground location, either through the system
 * permission dialog or through the app's details screen in Settings. Both paths end the same way:
 * permissions are rechecked and the caller's callback learns whether find-me foreground location
 * is now held.
 */
package app.quabedex.findme

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

import app.quabedex.services.PermMgr

private const val LOCATION_PROMPT_PREFS = "yino_location_prompts"
private const val LOCATION_PROMPT_KEY_PREFIX = "asked:"

/**
 * Fine and coarse are requested together in one dialog, and each one is marked as asked just
 * before the dialog opens.
 */
val FOREGROUND_LOCATION_PERMISSIONS: Array<String> = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

@Composable
internal fun rememberForegroundLocationRequest(
    onResult: (Boolean) -> Unit,
): ForegroundLocationRequest {
    val context = LocalContext.current
    // Reads the freshest callback through state so a result arriving after recomposition never invokes a stale onResult.
    val currentOnResult by rememberUpdatedState(onResult)
    // The per-permission grant map is ignored. The answer comes from rechecking the context after
    // PermMgr refreshes, so a partial grant is judged only by hasFindMeForegroundLocation.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        PermMgr.checkPermissions()
        currentOnResult(hasFindMeForegroundLocation(context))
    }
    // The Settings screen returns no meaningful result, so the same recheck runs whenever the user
    // comes back, whatever they changed there.
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        PermMgr.checkPermissions()
        currentOnResult(hasFindMeForegroundLocation(context))
    }
    // Keyed on the context and both launchers, so callers keep one stable object across
    // recompositions.
    return remember(context, launcher, settingsLauncher) {
        ForegroundLocationRequest(
            launchPermission = {
                FOREGROUND_LOCATION_PERMISSIONS.forEach { LocationPermissionPrompts.markAsked(context, it) }
                launcher.launch(FOREGROUND_LOCATION_PERMISSIONS)
            },
            launchSettings = {
                settingsLauncher.launch(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")),
                )
            },
        )
    }
}
