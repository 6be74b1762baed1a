/*
 * Builds the full-screen location-sharing screen in Compose. LocationGate installs the given
 * dispatchers and LocationShareContent wires the shared pieces together: a LocationHolder, a
 * FindMeEngine, a LocationResolver, permission state and three slot leases over one ShareSlots.
 * Lifecycle observers and keyed effects keep the resume flag, the permission grant, the keep-alive
 * flag and the resolver input up to date as the share state, pause source and holder phase change.
 * Everything derived here, including the status line and permission prompt, goes to FindMePanel
 * for drawing.
 */
package app.quabedex.pages2

import android.Manifest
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
import androidx.compose.runtime.getValue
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
import kotlinx.coroutines.launch
import app.quabedex.findme.LocationOneShot
import fixes.isFresh
import app.quabedex.pages.AppDispatchers
import app.quabedex.pages.HoldState
import hold.LocalAppDispatchers
import hold.LocationHolder
import hold.ShareSlots
import app.quabedex.pages.SlotHolder
import app.quabedex.pages.SlotLease
import i18n.localized
import app.feedback.LoadState
import share.LocatedAt
import share.LocatedLabel
import share.Locating
import share.LocationResolver
import app.feedback.PauseSource
import share.PermissionPrompt
import share.Sending
import share.Sent
import share.ShareState
import wake.holdAllowed
import java.util.Locale

/** Runtime permissions required for location sharing. */
val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

@Composable
fun LocationGate(
    shareState: ShareState,
    pauseSource: PauseSource,
    enabled: Boolean,
    dispatchers: AppDispatchers = AppDispatchers.Default,
    canAccess: (Context) -> Boolean = LocationOneShot::canAccessNow,
) {
    // Provides the dispatchers to the tree so that LocalAppDispatchers.current inside the content
    // reads the same instance that is also passed explicitly.
    CompositionLocalProvider(LocalAppDispatchers provides dispatchers) {
        LocationShareContent(
            shareState = shareState,
            pauseSource = pauseSource,
            enabled = enabled,
            dispatchers = dispatchers,
            canAccess = canAccess,
        )
    }
}

@Composable
fun LocationShareContent(
    shareState: ShareState,
    pauseSource: PauseSource,
    enabled: Boolean,
    dispatchers: AppDispatchers,
    canAccess: (Context) -> Boolean,
) {
    val holderContext = LocalContext.current.applicationContext
    val scope = LocalAppDispatchers.current.scope
    // Keyed on the provided scope, so a new scope creates a new holder; the application context is
    // passed instead of the composition's context.
    val holder = remember(scope) { LocationHolder(holderContext, scope) }

    // All three leases share this one ShareSlots instance, each under a different SlotHolder
    // value.
    val slots = remember { ShareSlots() }
    val sendSlot = remember { SlotLease(slots, SlotHolder.SEND) }
    val exitSlot = remember { SlotLease(slots, SlotHolder.EXIT) }
    val cancelSlot = remember { SlotLease(slots, SlotHolder.CANCEL) }
    val spool by pauseSource.spoolState.collectAsState()
    val busy = pauseSource.busy.collectAsState()
    // Any spool state other than IDLE counts as spooling and blocks the permission request.
    val spooling = spool != LoadState.IDLE
    val rev = remember { mutableStateOf(false) }
    val revKey = remember { mutableStateOf<ShareOverlay>(ShareOverlay.None) }
    // These wrappers always hold the latest argument, so lambdas captured once can read current
    // values.
    val tagKey = rememberUpdatedState(shareState)
    val soloAddr = pauseSource.soloAddress.collectAsState().value
    val soloAddrKey = rememberUpdatedState(soloAddr)
    val context = LocalContext.current
    val appContext = context.applicationContext

    // Rebuilt only when pauseSource changes; the address and overlay lambdas go through State
    // holders, so the engine still sees later values without being recreated.
    val engine = remember(pauseSource) {
        FindMeEngine(
            appContext,
            pauseSource::cancelQuickSent,
            { soloAddrKey.value },
            { pauseSource.clearQuickSent() },
            { revKey.value = it },
            dispatchers.scope,
        )
    }

    val view = LocalView.current
    // Keyed on the share id, so a new share disposes (clearing the flag) and sets it again.
    DisposableEffect(view, shareState.id) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts from the current lifecycle state and is then refreshed by the observer below on every
    // event.
    val resumed = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }
    DisposableEffect(lifecycleOwner, pauseSource) {
        val observer = LifecycleEventObserver { _, _ ->
            resumed.value = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Also runs on first composition, so a screen that starts disabled releases the holder and
    // stops the engine at once.
    LaunchedEffect(enabled) {
        if (!enabled) {
            holder.release()
            engine.stop()
        }
    }
    // Leaving the screen (or replacing the holder) clears keep-alive and releases the holder.
    DisposableEffect(holder) {
        onDispose {
            scope.launch {
                holder.setKeepAlive(false)
                holder.release()
            }
        }
    }
    DisposableEffect(engine) { onDispose { scope.launch { engine.stop() } } }
    LaunchedEffect(soloAddr) { engine.refresh() }
    val quickActive = engine.status is Sending || engine.status is Sent
    // Relaunched each time the engine moves into or out of a Sending/Sent status.
    LaunchedEffect(quickActive) { engine.watchStatus() }
    val holdBusy = holder.state.isBusy || holder.state.isSending

    // The result callback ignores the per-permission map and asks canAccess again, so coarse-only
    // grants count exactly as canAccess decides.
    val granted = remember { mutableStateOf(canAccess(context)) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted.value = canAccess(context) }
    // Re-check access when returning to the screen (e.g. from system settings).
    DisposableEffect(lifecycleOwner, context) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) granted.value = canAccess(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val hasAccess = granted.value
    val blocked = holdBusy || spooling
    val wantsLocation = shareState.wantsLocation
    // Example: wants location, no access, holder idle, not spooling, enabled gives
    // REQUEST_ENABLED; the same case while spooling gives REQUEST_DISABLED; having access gives
    // HIDDEN.
    val prompt = if (wantsLocation && !hasAccess) {
        if (!blocked && enabled) PermissionPrompt.REQUEST_ENABLED else PermissionPrompt.REQUEST_DISABLED
    } else {
        PermissionPrompt.HIDDEN
    }
    // The route list stays frozen while the holder is busy.
    val list = remember(holdBusy, if (holdBusy) null else shareState.routes) { shareState.routes }

    val shareId = shareState.id
    // Syncs the pause source whenever the share, its location wish or the grant changes.
    LaunchedEffect(shareId, wantsLocation, granted.value) { pauseSource.sync(shareState) }

    val coroutineScope = rememberCoroutineScope()
    // The resolver lives in this composition's scope and is stopped on dispose below.
    val resolver = remember(coroutineScope) {
        LocationResolver(coroutineScope) { LocationOneShot.fetch(appContext) }
    }
    DisposableEffect(resolver) { onDispose { resolver.stop() } }
    val fix = pauseSource.lastFix.collectAsState()
    val phase = holder.state.phase
    // Only these three phases count as holding; holding gates the status line.
    val holding = phase == HoldState.HOLDING || phase == HoldState.ARMED || phase == HoldState.PREPARING
    // holding is a key but not an argument, so entering or leaving a hold phase re-runs the update
    // with the same inputs.
    LaunchedEffect(shareId, wantsLocation, granted.value, fix.value, holding) {
        resolver.update(shareId, shareState, fix.value, granted.value)
    }

    val locate = resolver.state.collectAsState()
    val locateState = locate.value
    val locatingText = localized("Locating\u2026")
    // Status line is only shown while holding.
    val status = if (!holding) {
        ""
    } else when (locateState) {
        is Locating -> locatingText
        is LocatedAt -> {
            // Locale.US keeps a dot decimal separator; 48.8566123 becomes 48.85661.
            val coords = String.format(Locale.US, "%.5f, %.5f", locateState.latitude, locateState.longitude)
            // NaN, infinite or negative accuracy is dropped, which leaves no suffix.
            val accuracy = locateState.accuracy?.takeIf { it.isFinite() && it >= 0f }
            val accuracyText = if (accuracy != null) {
                // Rounded to whole metres, so 12.6 shows 13.
                String.format(Locale.US, " \u00b1%d m", Math.round(accuracy))
            } else {
                ""
            }
            "\uD83D\uDCCD $coords$accuracyText"
        }
        is LocatedLabel -> "\uD83D\uDCCD " + locateState.label
        else -> ""
    }

    // Re-evaluated on each recomposition from holder state, enabled and resume status.
    val keepAlive = holdAllowed(holder.state, enabled, resumed.value)
    // Re-sent when the holder's target changes, even if keepAlive itself is unchanged.
    LaunchedEffect(keepAlive, holder.state.target) { holder.setKeepAlive(keepAlive) }

    val holdState = holder.state
    // Freshness is checked against the clock at recomposition time; a stale fix is passed as null.
    val fresh = fix.value?.takeIf { isFresh(it, SystemClock.elapsedRealtimeNanos()) }
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.95f)),
    ) {
        // Several arguments are State holders rather than values, so the panel reads their current
        // contents itself.
        FindMePanel(
            list,
            engine,
            holdState,
            shareState,
            fresh,
            granted,
            enabled,
            slots,
            exitSlot,
            pauseSource,
            holder,
            status,
            holding,
            spooling,
            prompt,
            permissionLauncher,
            sendSlot,
            tagKey,
            shareId,
            soloAddrKey,
            dispatchers,
            cancelSlot,
            locate,
            revKey,
            busy,
            rev,
        )
    }
}
