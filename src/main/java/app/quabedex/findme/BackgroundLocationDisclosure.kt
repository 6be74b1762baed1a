/*
 * Builds the Compose side of the opt-in flow for background location sharing. A remembered
 * controller drives the flow. It reaches the UI through a port object that reads a permission
 * snapshot, shows one of two dialogs, starts the foreground or background permission request, and
 * opens the app's settings page. Permission results reach the controller through a one-slot
 * reference array, and lifecycle resume and pause events are forwarded to it. The file ends with
 * standalone translated composable slots for dialog buttons, a title and a body text.
 */
package app.quabedex.findme

import app.quabedex.ui.MessageBanner

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import app.quabedex.services.AuthMgr
import app.error.StringResources.stringResource as translate
import app.quabedex.services.Logger
import app.quabedex.services.PermMgr

/**
 * Tag passed to Logger for the errors this file reports.
 */
private const val FIND_ME_TAG = "FindMe"

@Composable
private fun BackgroundLocationDisclosureDialog(
	onAgree: () -> Unit,
	onDecline: () -> Unit,
)
{
	// onDismissRequest is wired to onDecline, so a back press or a tap outside the dialog counts
	// the same as "Not now". The body sits in a vertically scrolling column so the long disclosure
	// text stays reachable on small screens.
	AlertDialog(
		onDismissRequest = onDecline,
		confirmButton = {
			TextButton(onClick = onAgree) { Text(text = "I agree") }
		},
		dismissButton = {
			TextButton(onClick = onDecline) { Text(text = "Not now") }
		},
		title = { Text(text = "Background location access") },
		text = {
			Column(
				modifier = Modifier.verticalScroll(rememberScrollState()),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				Text(
					text = "Acme Find Me collects background location data to enable family " +
						"members who already have access to this device to see the last " +
						"location it reported. Location is sent to Acme after the application " +
						"closes, while it runs in the background, and when its operating " +
						"system restarts it or queued location data after a connectivity gap.\n" +
						"\nAutomatic sharing stops when the Find Me window closes. It also " +
						"stops when you select \"Stop sharing my location\" or choose \"End " +
						"Location Sharing\" in location notifications; both actions require " +
						"authentication and do not send queued location data. After an " +
						"explicit sharing stop, opening Find Me can start a new automatic " +
						"period.\n" +
						"\nThe most precise Android location available on this device is used. " +
						"Acme retains location data for up to seven days so queued server-owned " +
						"location data can be delivered before other public retained location " +
						"records are deleted. Other public location records are removed after " +
						"72 hours."
				)
			}
		}
	)
}

/**
 * Shown when background access has to be granted by hand on the app's settings page; only the
 * confirm button leads there, through onOpenSettings.
 */
@Composable
private fun BackgroundLocationEducationDialog(
	onOpenSettings: () -> Unit,
	onDecline: () -> Unit,
)
{
	val context = LocalContext.current
	// backgroundPermissionOptionLabel exists only from API 30 (R), hence the version guard. The
	// label is the platform's own wording for the background option, so the instruction matches
	// what the user sees in Settings.
	val backgroundOption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
	{
		context.packageManager.backgroundPermissionOptionLabel.toString()
	}
	else
	{
		""
	}
	AlertDialog(
		onDismissRequest = onDecline,
		confirmButton = {
			TextButton(onClick = onOpenSettings) { Text(text = "Open Settings") }
		},
		dismissButton = {
			TextButton(onClick = onDecline) { Text(text = "Cancel") }
		},
		title = { Text(text = "Background Access Required") },
		text = {
			Column(
				modifier = Modifier.verticalScroll(rememberScrollState()),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				Text(
					text = "On the next screen, open Permissions, choose Location, then " +
						"select $backgroundOption."
				)
			}
		}
	)
}

/**
 * The account marker is the current session's generation as text, or null when there is no
 * session.
 */
internal fun currentOptInAccount(): String? = AuthMgr.session?.generation?.toString()

/**
 * A target recorded under one session generation stops matching as soon as the current generation
 * differs from the one it holds.
 */
internal fun isOptInAccountCurrent(target: OptInTarget): Boolean =
	currentOptInAccount() == target.account

/**
 * Opens this package's application details screen. Returns true once the activity starts, or false
 * if no activity handles the intent; in that case only the exception's class name is logged.
 */
private fun _openAppSettings(context: Context): Boolean
{
	val intent = Intent(
		Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
		Uri.parse("package:${context.packageName}")
	)
	// Without an activity the settings screen has to be started in a new task.
	if (context.findActivity() == null)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	}
	return try
	{
		context.startActivity(intent)
		true
	}
	catch (error: ActivityNotFoundException)
	{
		Logger.error(
			"App settings unavailable for background location; " +
				"type=${error::class.java.simpleName}",
			FIND_ME_TAG)
		false
	}
}

/**
 * Gathers the permission state into one snapshot. The background grant and the background
 * rationale are both false below API 29 (Q), because the guard skips those checks there.
 * foregroundAsked is true if any one of the foreground permissions was ever marked as asked.
 */
private fun _permissionSnapshot(context: Context): LocationPermissionSnapshot
{
	val activity = context.findActivity()
	// A rationale can only be asked for when an activity is available.
	fun rationale(permission: String): Boolean = activity != null &&
		ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
	return LocationPermissionSnapshot(
		sdkInt = Build.VERSION.SDK_INT,
		hasForeground = hasFindMeForegroundLocation(context),
		hasBackgroundGrant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
			ContextCompat.checkSelfPermission(
				context,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION
			) ==
			PackageManager.PERMISSION_GRANTED,
		foregroundRationale = FOREGROUND_LOCATION_PERMISSIONS.any { rationale(it) },
		backgroundRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
			rationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
		foregroundAsked = FOREGROUND_LOCATION_PERMISSIONS.any
		{
			LocationPermissionPrompts.wasAsked(context, it)
		},
		backgroundAsked = LocationPermissionPrompts.wasAsked(
			context,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION
		)
	)
}

/**
 * Unwraps ContextWrapper layers until it finds an Activity. Returns null when the chain ends in a
 * context that is neither an Activity nor a wrapper.
 */
private fun Context.findActivity(): Activity?
{
	var current: Context? = this
	while (true)
	{
		when (current)
		{
			is Activity -> return current
			is ContextWrapper -> current = current.baseContext
			else -> return null
		}
	}
}

/**
 * All remembered state is keyed by key, so a new key builds a fresh controller, and disposing the
 * old one cancels it. The caller's lambdas go through rememberUpdatedState, so the controller,
 * created once per key, always calls the latest versions.
 */
@Composable
internal fun rememberBackgroundLocationOptIn(
	key: String,
	isTargetValid: (OptInTarget) -> Boolean,
	onDone: (OptInTarget) -> Unit,
	onDeclined: (OptInDeclineReason) -> Unit = {},
): BackgroundLocationOptIn
{
	val context = LocalContext.current
	val currentIsTargetValid by rememberUpdatedState(isTargetValid)
	val currentDone by rememberUpdatedState(onDone)
	val currentDeclined by rememberUpdatedState(onDeclined)
	val systemDeniedMessage = "Location permission is required to share your location."
	val currentSystemDeniedMessage by rememberUpdatedState(systemDeniedMessage)
	// Holds the dialog currently requested by the controller; the when block below composes
	// whichever dialog it names.
	val dialogState = remember(key) { mutableStateOf<OptInDialog?>(null) }
	// Updated through activeChanged and exposed to callers inside the returned
	// BackgroundLocationOptIn.
	val activeState = remember(key) { mutableStateOf(false) }
	// Lets the permission callbacks, registered before the controller exists, reach it.
	val controllerRef = remember(key) { arrayOfNulls<BackgroundLocationOptInController>(1) }
	// The foreground result is forwarded through controllerRef; once the controller is disposed
	// the slot is null and a late result is dropped.
	val request = rememberForegroundLocationRequest()
	{
		controllerRef[0]?.onForegroundResult()
	}
	// Refreshes PermMgr before notifying the controller, so the global permission state is already
	// current when the controller reacts.
	val launcher = rememberLauncherForActivityResult(
		ActivityResultContracts.RequestPermission(),
		{
			PermMgr.checkPermissions()
			controllerRef[0]?.onBackgroundResult()
		}
	)
	val controller = remember(key)
	{
		// The flow checks targets through currentIsTargetValid, so it uses the latest validity
		// rule rather than the one from first composition.
		BackgroundLocationOptInController(
			flow = BackgroundLocationOptInFlow { currentIsTargetValid(it) },
			port = object : BackgroundLocationOptInPort
			{
				override fun activeChanged(active: Boolean)
				{
					activeState.value = active
				}

				override fun permissions(): LocationPermissionSnapshot
				{
					return _permissionSnapshot(context)
				}

				override fun showDialog(dialog: OptInDialog?)
				{
					dialogState.value = dialog
				}

				override fun launchForeground()
				{
					request.requestPermission()
				}

				// The ask is recorded before launching, so the snapshot's backgroundAsked is
				// already true when the result callback runs.
				override fun launchBackground()
				{
					LocationPermissionPrompts.markAsked(
						context,
						Manifest.permission.ACCESS_BACKGROUND_LOCATION
					)
					launcher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
				}

				override fun openSettings(): Boolean
				{
					return _openAppSettings(context)
				}

				// Refreshes PermMgr before reporting success to the caller.
				override fun complete(target: OptInTarget)
				{
					PermMgr.checkPermissions()
					currentDone(target)
				}

				// Only a SYSTEM decline shows the warning banner; every decline reason is passed
				// to onDeclined.
				override fun decline(reason: OptInDeclineReason)
				{
					if (reason == OptInDeclineReason.SYSTEM)
					{
						MessageBanner.showWarning(currentSystemDeniedMessage)
					}
					currentDeclined(reason)
				}
			}
		).also { controllerRef[0] = it }
	}
	val lifecycleOwner = LocalLifecycleOwner.current
	// Forwards resume and pause to the controller, for example when the user returns from the
	// settings screen. The observer is re-registered whenever the lifecycle owner or the
	// controller changes, and removed on dispose.
	DisposableEffect(lifecycleOwner, controller)
	{
		val observer = LifecycleEventObserver()
		{
			_, event ->
			when (event)
			{
				Lifecycle.Event.ON_RESUME -> controller.onAppResumed()
				Lifecycle.Event.ON_PAUSE -> controller.onAppPaused()
				else -> Unit
			}
		}
		lifecycleOwner.lifecycle.addObserver(observer)
		onDispose()
		{
			lifecycleOwner.lifecycle.removeObserver(observer)
		}
	}
	// On dispose the controller is cancelled and the slot cleared, so permission callbacks that
	// arrive afterwards reach nothing.
	DisposableEffect(controller)
	{
		controllerRef[0] = controller
		onDispose()
		{
			controller.cancel()
			controllerRef[0] = null
		}
	}
	// A null dialog state means no dialog is shown; both dialogs share controller::decline for
	// their negative action.
	when (dialogState.value)
	{
		OptInDialog.DISCLOSURE -> BackgroundLocationDisclosureDialog(
			onAgree = remember(controller) { controller::agree },
			onDecline = remember(controller) { controller::decline }
		)
		OptInDialog.BACKGROUND_EDUCATION -> BackgroundLocationEducationDialog(
			onOpenSettings = remember(controller) { controller::confirmEducation },
			onDecline = remember(controller) { controller::decline }
		)
		null -> Unit
	}
	// Remembered per controller, so callers keep the same handle across recompositions until the
	// key changes.
	return remember(controller) { BackgroundLocationOptIn(controller, activeState) }
}

/**
 * Standalone composable slots whose texts pass through translate; the button slots take a RowScope
 * receiver.
 */
internal val agreeButton: @Composable RowScope.() -> Unit = {
    Text(translate("Agree"))
}

internal val notNowButton: @Composable RowScope.() -> Unit = {
    Text(translate("Not now"))
}

internal val titleText: @Composable () -> Unit = {
    Text(translate("Background location for Find Me"))
}

/**
 * Unlike the dialogs above, this body centres its text horizontally; it scrolls vertically for the
 * same reason.
 */
internal val bodyColumn: @Composable () -> Unit = {
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            translate(
                "Yino collects location data to enable Find Me, so contacts you approve can request your current location or view your live location, even when the app is closed or not in use. Location is collected only after an approved contact requests or views it, and stops when the request or viewing ends."
            )
        )
    }
}

internal val openSettingsButton: @Composable RowScope.() -> Unit = {
    Text(translate("Open settings"))
}

/**
 * Same content as notNowButton, held as a separate slot.
 */
internal val notNowButtonCopy: @Composable RowScope.() -> Unit = {
    Text(translate("Not now"))
}

/**
 * Same content as titleText, held as a separate slot.
 */
internal val titleTextCopy: @Composable () -> Unit = {
    Text(translate("Background location for Find Me"))
}
