/*
 * Builds a Compose-remembered handle for asking for foreground location, either through the system
 * permission dialog or through this app's details page in system settings. Both paths end the same
 * way: PermMgr.checkPermissions() runs, then the latest onResult receives
 * hasFindMeForegroundLocation(context).
 */
@file:JvmName("ForegroundLocationRequestKt")

package app.quabedex.findme

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import app.quabedex.services.PermMgr

private const val LOCATION_PROMPT_PREFS = "yino_location_prompts"
private const val LOCATION_PROMPT_KEY_PREFIX = "asked:"

/**
 * Fine and coarse are requested in one launch, and both are marked as asked before it.
 */
internal val FOREGROUND_LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

@Composable
internal fun rememberForegroundLocationRequest(
    onResult: (Boolean) -> Unit
): ForegroundLocationRequest {
    val context = LocalContext.current
    // The launchers are registered once, so reading through this state makes their callbacks call
    // the newest onResult rather than the one from the first composition.
    val currentOnResult by rememberUpdatedState(onResult)
    val permissionResultLauncher = rememberLauncherForActivityResult(
        RequestMultiplePermissions(),
    ) {
        // The per-permission result map is ignored; access is re-read from context after PermMgr
        // has run.
        PermMgr.checkPermissions()
        currentOnResult(hasFindMeForegroundLocation(context))
    }
    val settingsLauncher = rememberLauncherForActivityResult(
        contract = StartActivityForResult(),
    ) {
        // The settings screen's result code is ignored, so access is re-read when the user
        // returns.
        PermMgr.checkPermissions()
        currentOnResult(hasFindMeForegroundLocation(context))
    }
    // Keyed on the context and both launchers, so the returned lambdas are rebuilt if any of them
    // changes.
    return remember(context, permissionResultLauncher, settingsLauncher) {
        ForegroundLocationRequest(
            launchPermission = {
                // Record each permission as asked before showing the system prompt.
                FOREGROUND_LOCATION_PERMISSIONS.forEach { permission ->
                    LocationPermissionPrompts.markAsked(context, permission)
                }
                permissionResultLauncher.launch(FOREGROUND_LOCATION_PERMISSIONS)
            },
            launchSettings = {
                settingsLauncher.launch(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${context.packageName}"),
                    ),
                )
            },
        )
    }
}
