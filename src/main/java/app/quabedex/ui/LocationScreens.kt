/*
 * Shows a full-screen location-sharing panel for an alert target and wires its hold gesture, quick
 * send, permission prompt and live location label. PermissionGate puts the given dispatcher into
 * LocalActionDispatcher, then LocationSharingPanel reads that dispatcher to build a
 * HoldController. The panel collects send status, page state, message and cached location from the
 * gateway, and tracks lifecycle and permission state in remembered holders. It feeds target and
 * permission changes to a LocationResolver and maps the resolver's lookup into a label. Everything
 * is then handed to LocationSharingContent inside a dark backdrop.
 */
package app.quabedex.ui

import android.content.Context
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.LocationLookup
import app.quabedex.contacts.LocationResolver
import app.quabedex.contacts.PageGateway
import app.quabedex.contacts.PageGatewayImpl
import app.quabedex.contacts.PermissionPrompt
import app.quabedex.contacts.QuickSendState
import app.quabedex.contacts.SendStatus
import app.quabedex.findme.LocationOneShot
import app.quabedex.hold.shouldArmHold
import app.quabedex.location.isFresh
import app.exit.DispatcherHolder
import app.exit.HoldController
import app.exit.ClaimSlot
import app.exit.LocalActionDispatcher
import app.exit.ZoneClaim
import app.exit.ShareAction
import app.exit.PressPhase
import app.locale.localized
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Fine and coarse location permission names, as plain strings in the shape a multiple-permission
 * request takes.
 */
val locationPermissions = arrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION",
)

/**
 * Passes returningAfterPosting through as the panel's allowApproxLocation, and by default checks
 * access with LocationOneShot::canAccessNow.
 */
@Composable
fun PermissionGate(
    target: AlertModeTarget,
    pageGateway: PageGateway,
    returningAfterPosting: Boolean,
    dispatcher: DispatcherHolder = DispatcherHolder.Default,
    canAccessNow: (Context) -> Boolean = LocationOneShot::canAccessNow,
) {
    // Inside this block, LocalActionDispatcher.current resolves to this dispatcher, which is where
    // the panel's HoldController gets its action.
    CompositionLocalProvider(LocalActionDispatcher provides dispatcher) {
        LocationSharingPanel(target, pageGateway, returningAfterPosting, dispatcher, canAccessNow)
    }
}

@Composable
fun LocationSharingPanel(
    target: AlertModeTarget,
    pageGateway: PageGateway,
    allowApproxLocation: Boolean,
    dispatcher: DispatcherHolder,
    canAccessNow: (Context) -> Boolean,
) {
    val appContext = LocalContext.current.applicationContext
    val localAction = LocalActionDispatcher.current.action
    // Uses the application context and is rebuilt whenever the provided action changes.
    val holdController = remember(localAction) { HoldController(appContext, localAction) }

    val claimSlot = remember { ClaimSlot() }
    // All three claims share one ClaimSlot, so send, exit and cancel claims go through the same
    // slot.
    val onSend = remember { ZoneClaim(claimSlot, ShareAction.SEND) }
    val onExit = remember { ZoneClaim(claimSlot, ShareAction.EXIT) }
    val onCancel = remember { ZoneClaim(claimSlot, ShareAction.CANCEL) }

    // The panel needs the concrete implementation for its flows, so any other PageGateway makes
    // this cast throw ClassCastException.
    val gateway = pageGateway as PageGatewayImpl
    val sendStatus = gateway.sendStatus.collectAsState()
    val pageState = gateway.pageState.collectAsState()
    // Any status other than IDLE counts as sending.
    val sending = sendStatus.value != SendStatus.IDLE

    val dialogShown = remember { mutableStateOf(false) }
    val quickSendNotice = remember { mutableStateOf(NoQuickSendNotice) }
    val currentTarget = rememberUpdatedState(target)
    val message = gateway.message.collectAsState().value
    // The quick-send lambdas are created once per gateway, so they read message through this
    // holder to get the latest value rather than the one captured at creation.
    val currentMessage = rememberUpdatedState(message)

    val context = LocalContext.current
    val applicationContext = context.applicationContext
    // Keyed only on pageGateway, so dispatcher.action is taken from the first composition for that
    // gateway.
    val quickSender = remember(pageGateway) {
        QuickSendSession(
            applicationContext,
            pageGateway::cancelQuickSent,
            { currentMessage.value },
            { pageGateway.onQuickSendFinished() },
            { quickSendNotice.value = it },
            dispatcher.action,
        )
    }

    val view = LocalView.current
    // Keyed on target.id, so a new target disposes the old effect before the screen-on flag is set
    // again.
    DisposableEffect(view, target.id) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded from the current lifecycle state, so a screen that is already resumed starts out true
    // before any event arrives.
    val isResumed = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED)
    }
    DisposableEffect(lifecycleOwner, pageGateway) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> isResumed.value = true
                Lifecycle.Event.ON_PAUSE -> isResumed.value = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Also runs on first composition, so a panel opened with the flag false cancels quick send at
    // once.
    LaunchedEffect(allowApproxLocation) {
        if (!allowApproxLocation) quickSender.cancel()
    }
    // Runs on first composition and again whenever the gateway's message changes.
    LaunchedEffect(message) {
        quickSender.reset()
    }
    val quickSendBusy = quickSender.state is QuickSendState.Sending || quickSender.state is QuickSendState.Pending
    // Relaunches each time the busy flag flips, cancelling the previous wait.
    LaunchedEffect(quickSendBusy) {
        quickSender.awaitIdle()
    }

    val holdBusy = holdController.state.isInProgress() || holdController.state.isFinished()
    // The launcher callback ignores the grant map and asks canAccessNow again, so partial grants
    // are judged the same way as the initial check.
    val hasLocationAccess = remember { mutableStateOf(canAccessNow(context)) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        hasLocationAccess.value = canAccessNow(context)
    }
    // Permissions may be granted from system settings while the screen is in the background.
    DisposableEffect(lifecycleOwner, context) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) hasLocationAccess.value = canAccessNow(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val busy = holdBusy || sending
    // For example, wantsLocation with no access, not busy and allowApproxLocation true gives
    // REQUEST_ENABLED. If a send is running it gives REQUEST_DISABLED, and once access exists it
    // gives HIDDEN.
    val permissionPrompt = if (target.wantsLocation && !hasLocationAccess.value) {
        if (!busy && allowApproxLocation) PermissionPrompt.REQUEST_ENABLED else PermissionPrompt.REQUEST_DISABLED
    } else {
        PermissionPrompt.HIDDEN
    }
    // Recipients stay frozen while a hold is in progress.
    val recipients = remember(holdBusy, if (holdBusy) null else target.recipients) { target.recipients }

    // Refreshes the target whenever its id, its location wish or the access result changes.
    LaunchedEffect(target.id, target.wantsLocation, hasLocationAccess.value) {
        pageGateway.refreshTarget(target)
    }

    val scope = rememberCoroutineScope()
    // Each lookup asks LocationOneShot for a single current fix. Because the resolver runs in the
    // composition scope, the effect below cancels it when the panel leaves.
    val locator = remember(scope) {
        LocationResolver(scope) { LocationOneShot.getCurrentLocation(applicationContext) }
    }
    DisposableEffect(locator) {
        onDispose { locator.cancel() }
    }

    val cachedLocation = gateway.cachedLocation.collectAsState()
    val phase = holdController.state.phase
    // The location label is shown only in these three phases.
    val armedForLocation = phase == PressPhase.HOLDING || phase == PressPhase.ARMED || phase == PressPhase.PREPARING
    LaunchedEffect(target.id, target.wantsLocation, hasLocationAccess.value, cachedLocation.value, armedForLocation) {
        // The resolver is told to locate only when the target wants location and access is
        // granted. Otherwise it is still passed the id and cached location.
        locator.update(target.id, target.wantsLocation && hasLocationAccess.value, cachedLocation.value)
    }

    val lookup = locator.lookup.collectAsState()
    val lookupValue = lookup.value
    val locatingText = localized("Locating\u2026")
    // For example, Coordinates(52.520008, 13.404954, accuracy 12.6) becomes the prefix plus
    // "52.52001, 13.40495 ±13 m". Locale.US keeps the decimal point a dot.
    val locationLabel = when {
        !armedForLocation -> ""
        lookupValue is LocationLookup.Locating -> locatingText
        lookupValue is LocationLookup.Coordinates -> {
            val coordinates = String.format(Locale.US, "%.5f, %.5f", lookupValue.latitude, lookupValue.longitude)
            // A NaN, infinite or negative accuracy is dropped, leaving the coordinates without the
            // ± suffix.
            val accuracy = lookupValue.accuracy?.takeIf { it.isFinite() && it >= 0f }
            val accuracyText = if (accuracy != null) {
                String.format(Locale.US, " \u00b1%d m", accuracy.roundToInt())
            } else {
                ""
            }
            "\ud83d\udccd " + coordinates + accuracyText
        }
        // Any other lookup state yields an empty label.
        lookupValue is LocationLookup.Place -> "\ud83d\udccd ".plus(lookupValue.name)
        else -> ""
    }

    val shouldArm = shouldArmHold(holdController.state, allowApproxLocation, isResumed.value)
    // The effect is keyed on the state's event too, so arm or disarm runs again after each new
    // hold event even when shouldArm is unchanged.
    LaunchedEffect(shouldArm, holdController.state.event) {
        if (shouldArm) holdController.arm() else holdController.disarm()
    }

    val holdState = holdController.state
    // Null when nothing is cached or isFresh rejects it. Age is measured against
    // elapsedRealtimeNanos, which keeps counting during sleep.
    val freshLocation = cachedLocation.value?.takeIf { isFresh(it, SystemClock.elapsedRealtimeNanos()) }

    // The backdrop is black at 0.95 alpha.
    BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.95f))) {
        // Several arguments are passed as state holders rather than values (access, lookup,
        // notice, page state, dialogShown), so the content reads them at its own recomposition and
        // can write back to them.
        LocationSharingContent(
            recipients,
            quickSender,
            holdState,
            target,
            freshLocation,
            hasLocationAccess,
            allowApproxLocation,
            claimSlot,
            onExit,
            pageGateway,
            holdController,
            locationLabel,
            armedForLocation,
            sending,
            permissionPrompt,
            permissionLauncher,
            onSend,
            currentTarget,
            target.id,
            currentMessage,
            dispatcher,
            onCancel,
            lookup,
            quickSendNotice,
            pageState,
            dialogShown,
        )
    }
}
