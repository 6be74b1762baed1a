/*
 * Shows a dimmed, centered card asking the user whether to let a viewer see their location, and
 * turns the answer into one of the caller's decision callbacks. A share-once choice first makes
 * sure foreground location permission is held, then runs the nearby-access notice. A share-always
 * choice first completes the background-location opt-in, then runs the same notice. The choice in
 * progress is kept in a per-request pendingMode state: the notice's onAllowed callback reads it to
 * pick onAllowOnce or onAllowAlways. While it is set, every decision button is disabled.
 */
package app.quabedex.findme

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.R
import app.quabedex.security.NearbyAccessNotice
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.security.rememberNearbyAccess
import app.quabedex.contacts.ContactsViewModel
import app.feedback.AppContextHolder
import app.error.StringResources.stringResource as localized
import app.error.StringResources.localize as localizedIn
import app.quabedex.theme.Terracotta5
import androidx.compose.material3.OutlinedButton
import app.quabedex.components.PrimaryButton as AppPrimaryButton
import app.quabedex.components.ErrorBanner
import app.quabedex.pages.ToastController

/**
 * Requests flagged with keyAnomaly show a verify prompt and button instead of the two share
 * buttons, while Not now and Block stay available. Tapping the backdrop outside the card calls
 * onDismiss.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
@Composable
fun FindMePingOverlay(
    request: LocationViewRequest,
    onAllowOnce: () -> Unit,
    onAllowAlways: () -> Unit,
    onReject: () -> Unit,
    onBlock: () -> Unit,
    onDismiss: () -> Unit,
    dimBackground: Boolean = true,
    decisionError: FindMeDecisionError? = null,
    onRetryDecision: () -> Unit = {},
    onVerify: () -> Unit = { FindMeSessionMgr.verifyAnomalyRequest(request.id) },
) {
    val ctx = LocalContext.current
    // Keyed on request.id, so a new request starts with no pending choice. Null means no approval
    // is in flight.
    val pendingMode = remember(request.id) { mutableStateOf<LocationApprovalMode?>(null) }
    val deniedMessage = localized("Location permission is required to share your location.")
    // Called by the nearby-access notice once access is allowed. finishApproval then routes to the
    // once or always callback according to the mode that started the flow.
    val onNoticeAllow: () -> Unit = remember(onAllowOnce, pendingMode, onAllowAlways) {
        { finishApproval(onAllowOnce, onAllowAlways, pendingMode) }
    }
    // The key includes the request id, so each request gets its own notice state.
    val nearbyAccess = rememberNearbyAccess(
        key = "approval:${request.id}",
        onReady = onNoticeAllow
    )
    // Receives the outcome of the foreground permission prompt that beginAllowOnce may launch.
    val onNoticeResult: (Boolean) -> Unit = remember(pendingMode, nearbyAccess, deniedMessage) {
        { allowed -> handleNoticeResult(nearbyAccess, pendingMode, deniedMessage, allowed) }
    }
    val foregroundRequest = rememberForegroundLocationRequest(onResult = onNoticeResult)

    // One opt-in key per incoming request, so an opt-in started for one request is tracked apart
    // from the others.
    val backgroundTargetKey = "incoming:${request.id}"
    // The lambda reads FindMeSessionMgr.incomingRequests.value and the clock each time it is
    // called, not when it is remembered. A request that expires or is removed mid-opt-in therefore
    // fails the check. Example: 5_500 ms divides to 5 seconds, because integer division truncates.
    val isTargetValid = remember(request) {
        { target: OptInTarget ->
            isIncomingAlwaysTargetValid(
                target = target,
                requestId = request.id,
                requests = FindMeSessionMgr.incomingRequests.value,
                nowUnix = System.currentTimeMillis() / MILLIS_PER_SECOND,
                accountCurrent = isOptInAccountCurrent(target),
            )
        }
    }
    // Runs when the background opt-in succeeds. It ignores targets for any other request.
    val backgroundAllowSuccess = remember(pendingMode, request, nearbyAccess) {
        { target: OptInTarget ->
            if (target is OptInTarget.IncomingAlways && target.requestId == request.id) {
                // ALWAYS must be set before the notice is requested. finishApproval then calls
                // onAllowAlways, and handleNoticeResult ignores foreground results while this flow
                // runs.
                setMode(pendingMode, LocationApprovalMode.ALWAYS)
                nearbyAccess.request()
            }
        }
    }
    val optIn = rememberBackgroundLocationOptIn(
        backgroundTargetKey,
        isTargetValid,
        backgroundAllowSuccess,
    )
    // False while a once or always flow is pending or the background opt-in is still running. This
    // keeps a second decision from starting on top of the first.
    val decisionIdle = currentMode(pendingMode) == null && !optIn.isActive
    val contacts by ContactsViewModel.shared.contacts.collectAsState()
    // Falls back to the untranslated word when no application context is held.
    val viewerUnknown = AppContextHolder.context?.let { localizedIn(it, "Unknown") } ?: "Unknown"
    val viewerName = viewerName(request, contacts, viewerUnknown)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(if (dimBackground) Modifier.background(Color.Black.copy(alpha = 0.3f)) else Modifier)
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier
                .width(340.dp)
                .padding(24.dp),
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Filled.LocationOn, contentDescription = null, tint = Terracotta5)
                Text(text = viewerName, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    text = if (request.kind == "ping") {
                        localized("wants to view your current location")
                    } else {
                        localized("wants to view your live location")
                    },
                    color = Color.DarkGray,
                    fontSize = 14.sp
                )
                NearbyAccessNotice(request = nearbyAccess)
                if (request.keyAnomaly) {
                    Text(
                        text = stringResource(R.string.findme_verify_prompt, viewerName),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
                if (request.keyAnomaly) {
                    AppPrimaryButton(
                        onClick = onVerify,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(stringResource(R.string.findme_verify)) }
                }
                // An error from a decision on a different request is not shown on this card.
                if (decisionError != null && decisionError.requestId == request.id) {
                    ErrorBanner(
                        error = decisionError.error,
                        onRetry = onRetryDecision
                    )
                }
                if (!request.keyAnomaly) {
                    AppPrimaryButton(
                        onClick = remember(pendingMode, ctx, nearbyAccess, foregroundRequest) {
                            {
                                // Goes through pendingMode, which the notice and permission
                                // callbacks read later, so the flow can finish after asynchronous
                                // prompts.
                                beginAllowOnce(
                                    context = ctx,
                                    request = nearbyAccess,
                                    foregroundLocationRequest = foregroundRequest,
                                    pendingMode = pendingMode,
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = decisionIdle,
                        colors = ButtonDefaults.buttonColors(containerColor = Terracotta5)
                    ) { Text(stringResource(R.string.findme_share_once)) }
                }
                if (!request.keyAnomaly) {
                    OutlinedButton(
                        onClick = remember(optIn, request) { { beginAllowAlways(optIn, request) } },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = decisionIdle
                    ) { Text(stringResource(R.string.findme_share_always)) }
                }
                OutlinedButton(
                    onClick = onReject,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = decisionIdle
                ) { Text(stringResource(R.string.findme_not_now)) }
                OutlinedButton(
                    onClick = onBlock,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = decisionIdle,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) { Text(stringResource(R.string.findme_block_sender)) }
            }
        }
    }
}

/**
 * The mode is set to ONCE before either branch, which disables the buttons straight away. With
 * permission already held, the notice is shown directly. Otherwise the permission result comes
 * back through handleNoticeResult.
 */
private fun beginAllowOnce(
    context: Context,
    request: NearbyAccessRequest,
    foregroundLocationRequest: ForegroundLocationRequest,
    pendingMode: MutableState<LocationApprovalMode?>,
) {
    setMode(pendingMode, LocationApprovalMode.ONCE)
    if (hasFindMeForegroundLocation(context)) {
        request.request()
    } else {
        foregroundLocationRequest.requestPermission()
    }
}

private fun beginAllowAlways(
    state: BackgroundLocationOptIn,
    request: LocationViewRequest,
) {
    // With no current opt-in account the tap does nothing. The mode is left unset and the buttons
    // stay enabled.
    val account = currentOptInAccount() ?: return
    state.start(OptInTarget.IncomingAlways(account, request.id))
}

/**
 * Clearing the mode re-enables the decision buttons, since decisionIdle reads this state.
 */
private fun cancelApproval(pendingMode: MutableState<LocationApprovalMode?>) {
    setMode(pendingMode, null)
}

/**
 * Used when foreground permission is refused: a warning toast is shown and the card goes back to
 * idle so the user can choose again.
 */
private fun denyApproval(message: String, pendingMode: MutableState<LocationApprovalMode?>) {
    ToastController.showWarning(message)
    cancelApproval(pendingMode)
}

/**
 * Returns without effect when no mode is pending, for example after a denial has already cleared
 * it. The mode is cleared before the callback runs, so the card is idle again whatever the
 * callback does.
 */
private fun finishApproval(
    onAllowOnce: () -> Unit,
    onAllowAlways: () -> Unit,
    pendingMode: MutableState<LocationApprovalMode?>,
) {
    val mode = currentMode(pendingMode) ?: return
    cancelApproval(pendingMode)
    when (mode) {
        LocationApprovalMode.ONCE -> onAllowOnce()
        LocationApprovalMode.ALWAYS -> onAllowAlways()
    }
}

/**
 * Foreground permission results only matter to a pending share-once flow. A result that arrives
 * after the mode was cleared, or during an always flow, is dropped. A grant goes on to the
 * nearby-access notice, and a refusal resets the card.
 */
private fun handleNoticeResult(
    nearbyAccessRequest: NearbyAccessRequest,
    pendingMode: MutableState<LocationApprovalMode?>,
    deniedMessage: String,
    granted: Boolean,
) {
    if (currentMode(pendingMode) != LocationApprovalMode.ONCE) return
    if (granted) {
        nearbyAccessRequest.request()
    } else {
        denyApproval(deniedMessage, pendingMode)
    }
}

/**
 * Reading the MutableState value inside composition subscribes the caller. decisionIdle is
 * recomputed whenever the mode changes.
 */
private fun currentMode(pendingMode: MutableState<LocationApprovalMode?>): LocationApprovalMode? {
    return pendingMode.value
}

/**
 * Writing the state triggers recomposition of everything that read it, including the enabled flags
 * of every decision button.
 */
private fun setMode(pendingMode: MutableState<LocationApprovalMode?>, mode: LocationApprovalMode?) {
    pendingMode.value = mode
}

/**
 * True while [target] is an always-opt-in for [requestId], the opt-in account is still
 * current, and [requests] still holds that request neither flagged as a key anomaly
 * nor expired at [nowUnix] (an expiry of 0 or less means no expiry).
 */
internal fun isIncomingAlwaysTargetValid(
    target: OptInTarget,
    requestId: Long,
    requests: List<LocationViewRequest>,
    nowUnix: Long,
    accountCurrent: Boolean,
): Boolean =
    target is OptInTarget.IncomingAlways &&
        target.requestId == requestId &&
        accountCurrent &&
        requests.any { pending ->
            pending.id == requestId &&
                !pending.keyAnomaly &&
                (pending.expiresAt <= 0L || pending.expiresAt > nowUnix)
        }

/**
 * Converts System.currentTimeMillis() to whole seconds, so the result can be compared with request
 * expiry times. For example, an expiry of 100 checked at now 100 is already expired, because the
 * comparison is strict.
 */
private const val MILLIS_PER_SECOND = 1000L
