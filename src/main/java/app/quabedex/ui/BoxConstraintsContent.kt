/*
 * Sizes and stacks the screen's sections inside a BoxWithConstraints. The height left after the
 * status and navigation bars is split among five sections. Each section starts at a minimum and
 * then takes extra, in order, up to its cap. Any leftover goes to the hold zone, and if the
 * minimums do not fit, sections shrink from the last one up. The hold zone is then cut into gaps
 * and a share area and bundled into ChatLayoutBounds. A column renders ExitHeader, HoldPanel on
 * the remaining weight, and SendPanel, with callbacks remembered against the states they capture.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.PageGateway
import app.quabedex.contacts.PublishedQuickFix
import app.quabedex.contacts.ShareButtonMode
import app.quabedex.contacts.SinkIdle
import app.quabedex.contacts.TargetReady
import app.quabedex.contacts.TargetState
import app.quabedex.exit.ChatLayoutBounds
import app.quabedex.exit.ClaimKind
import app.exit.ClaimSlot
import app.exit.DispatcherHolder
import app.quabedex.exit.ExitHeader
import app.exit.HoldController
import app.exit.HoldState
import app.quabedex.exit.HoldZoneLayout
import app.quabedex.contacts.LocationState
import app.exit.PressPhase
import app.quabedex.exit.SendPanel
import app.exit.ShareAction
import app.exit.ZoneClaim
import app.quabedex.models.Contact
import background.BoxBackground
import kotlinx.coroutines.CoroutineScope
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Content of the screen's BoxWithConstraints: splits the available height
 * between the screen sections and lays them out in a column.
 */
@Composable
internal fun BoxWithConstraintsScope.BoxConstraintsContent(
    safeContacts: List<Contact>,
    provider: CommentSink,
    pttController: HoldState,
    quickFixTarget: AlertModeTarget,
    quickFix: PublishedQuickFix?,
    locationGranted: MutableState<Boolean>,
    enabled: Boolean,
    claimSlot: ClaimSlot,
    holdClaim: ZoneClaim,
    pageGateway: PageGateway,
    holdController: HoldController,
    sessionKey: String?,
    permissionGranted: Boolean,
    label: Boolean,
    shareMode: ShareButtonMode,
    shareLauncher: d.k_2?,
    sendClaim: ZoneClaim,
    canSendState: MutableState<Boolean>,
    timeoutMillis: Long,
    messageText: MutableState<String>,
    dispatcherHolder: DispatcherHolder,
    overlayClaim: ZoneClaim,
    targetState: MutableState<TargetState>,
    pageEvent: MutableState<PageEvent>,
    failureReason: MutableState<String?>,
    showPanelSheet: MutableState<Boolean>,
) {
    // Drawn first so it sits beneath the column that follows in the same box.
    BoxBackground()

    val statusBarTop = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
    val navigationBarBottom = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // True only when the list is empty, and then the chip row gets zero minimum and maximum
    // height.
    val noTargetAvailable = safeContacts.take(3).isEmpty()
    // The box height is truncated to whole dp, while the inset heights are rounded up below, so
    // the available height errs on the small side.
    val maxHeightDp = maxHeight.value.toInt()
    val statusBarDp = ceil(statusBarTop.value).toInt()
    val navigationBarDp = ceil(navigationBarBottom.value).toInt()
    provider.state == SinkIdle
    pttController.level

    // For example, 800dp with 24dp and 48dp bars leaves 728dp.
    val available = maxHeightDp - statusBarDp - navigationBarDp
    var shareGap = 56
    // Section heights in dp: list, second row, chip row, header, hold zone.
    val minimums = intArrayOf(96, 48, if (!noTargetAvailable) 40 else 0, 56, 56)
    val maximums = intArrayOf(max(96, maxHeightDp / 3), 72, if (!noTargetAvailable) 64 else 0, 72, 292)
    val heights = minimums.copyOf()
    // With contacts the minimums sum to 296, so 728 leaves 432 to hand out.
    var remaining = available - minimums.sum()
    val overflow = remaining < 0
    if (!overflow) {
        for (index in heights.indices) {
            // Each section takes as much as its cap allows, in order. In the example the list
            // rises to 266, the second row to 72, the chip row to 64 and the header to 72, leaving
            // 198 for the hold zone (254 in all).
            val extra = min(remaining, maximums[index] - heights[index])
            heights[index] += extra
            remaining -= extra
        }
        // Space still left after the caps goes to the hold zone, so its height can pass 292.
        heights[4] += remaining
    } else {
        // Not enough room: shrink sections from the last one up, none below 32dp.
        var deficit = -remaining
        for (index in heights.indices.reversed()) {
            // Zero-height sections, meaning the empty chip row, are skipped so they stay at zero.
            if (heights[index] != 0) {
                // For example, 250dp available gives a deficit of 46: the hold zone drops 24 to 32
                // and the header 22 to 34. Once every section is at 32dp, any remaining deficit
                // stays unabsorbed.
                val cut = min(deficit, heights[index] - 32).coerceAtLeast(0)
                heights[index] -= cut
                deficit -= cut
            }
        }
    }
    val zoneHeight = heights[4]
    val headerHeight = heights[3]
    val panelHeight = heights[1]
    val listHeight = heights[0]
    val chipRowHeight = heights[2]
    // In the 254dp example, topGap is 56 and shareGap stays 56, leaving rest = 142.
    val topGap = min(zoneHeight, 56).coerceAtLeast(0)
    if (zoneHeight < 112) {
        shareGap = 0
    }
    val rest = zoneHeight - topGap - shareGap
    // A share area exists only with a share gap and at least 120dp of rest, and it is capped at
    // 180. In the example it is 142, leaving 0 for the last piece.
    val shareHeight = if (shareGap > 0 && rest >= 120) min(180, rest) else 0
    val zoneLayout = HoldZoneLayout(topGap, shareGap, shareHeight, rest - shareHeight)
    // The header is below 72dp whenever there was overflow, and otherwise whenever too little
    // spare height reached it.
    val compact = heights[3] < 72
    val bounds =
        ChatLayoutBounds(headerHeight, zoneHeight, panelHeight, listHeight, chipRowHeight, zoneLayout, compact, overflow)

    @Suppress("UNCHECKED_CAST")
    val layoutJob = remember(bounds) {
        // Rebuilt only when the computed bounds change.
        AlertHeightWarningJob(bounds, null) as suspend CoroutineScope.() -> Unit
    }
    LaunchedEffect(overflow, layoutJob)

    val granted = locationGranted.value
    val phase = pttController.phase
    val locationSharing = quickFixTarget.locationSharing
    // The share area shows content only while the press phase is HOLDING, ARMED or PREPARING,
    // location sharing is on, permission is granted and the share area has height. It shows MAP
    // once a fix exists and LOCATING before that.
    val shareAction =
        if ((phase != PressPhase.HOLDING && phase != PressPhase.ARMED && phase != PressPhase.PREPARING) ||
            !locationSharing || !granted || shareHeight <= 0
        ) {
            ShareAction.EMPTY
        } else if (quickFix != null) {
            ShareAction.MAP
        } else {
            ShareAction.LOCATING
        }

    Column(Modifier.fillMaxSize()) {
        // Exit requires both the enabled flag and an EXIT claim in the slot.
        val exitAllowed = enabled && claimSlot.has(ClaimKind.EXIT)
        val onExit = remember(enabled, pageGateway) { A.V_2(enabled, pageGateway, 3) }
        ExitHeader(
            quickFixTarget.alertMode,
            headerHeight.dp,
            statusBarTop,
            compact,
            exitAllowed,
            holdClaim,
            onExit,
            null,
        )

        val dragOffset = holdController.drag.offset
        // The overlay content is built only while the sink is not idle, and otherwise HoldPanel
        // receives null.
        val overlay =
            if (provider.state != SinkIdle) {
                rememberComposableLambda(
                    -2025047509,
                    true,
                    R.M2_2(provider, enabled, claimSlot, overlayClaim, 1),
                )
            } else {
                null
            }
        val targetReady = permissionGranted && targetState.value is TargetReady
        // Unlike shareAction, this ignores the press phase and share height. It reports NONE,
        // DENIED, READY or LOCATING from the sharing flag, permission and fix, checked in that
        // order.
        val shareState =
            if (!locationSharing) {
                LocationState.NONE
            } else if (!locationGranted.value) {
                LocationState.DENIED
            } else if (quickFix != null) {
                LocationState.READY
            } else {
                LocationState.LOCATING
            }
        // A NotSent event with a recorded failure reason is shown as SecurityFailed carrying that
        // reason. Every other event passes through unchanged.
        val status =
            if (pageEvent.value is NotSent) {
                if (failureReason.value != null) {
                    SecurityFailed(requireNotNull(failureReason.value))
                } else {
                    pageEvent.value
                }
            } else {
                pageEvent.value
            }
        val fix = quickFix?.fix
        val onRequestPermission = remember(shareLauncher) { PermissionRequestAction(shareLauncher, 0) }
        HoldPanel(
            zoneLayout,
            pttController,
            dragOffset,
            overlay,
            sessionKey,
            targetReady,
            shareState,
            status,
            label,
            shareAction,
            fix,
            shareMode,
            onRequestPermission,
            Modifier.weight(1f),
        )

        // Sending needs the enabled flag and a SEND claim, and when label is set the hold
        // controller must also be preparing.
        val canSendToSelectedGroup =
            enabled &&
                (!label || holdController.state.isPreparing()) &&
                claimSlot.has(ClaimKind.SEND)
        val showSheet = enabled && showPanelSheet.value
        val onSendStateAction = remember(pageGateway, canSendState) { A.p_2(pageGateway, canSendState, 19) }
        val onGatewayAction = remember(pageGateway) { ViewModelAction(pageGateway, 1) }
        // Rebuilt whenever any of the listed inputs changes, so the handler never keeps an
        // outdated controller, gateway or timeout.
        val onReplySubmit =
            remember(pageGateway, canSendState, holdController, timeoutMillis, messageText, provider, dispatcherHolder) {
                ReplySubmitHandler(
                    holdController,
                    pageGateway,
                    canSendState,
                    timeoutMillis,
                    provider,
                    dispatcherHolder,
                    pageEvent,
                    messageText,
                )
            }
        val onGatewaySecondaryAction = remember(pageGateway) { ViewModelAction(pageGateway, 2) }
        // Remembered with no keys, so it is created once and keeps the first showPanelSheet state
        // it captured.
        val onSheetVisibleChange = remember { A.A_2(showPanelSheet, 12) }
        // The second row, list and chip row receive their computed heights directly, while
        // HoldPanel above absorbs whatever the column has left.
        SendPanel(
            holdController,
            safeContacts,
            canSendToSelectedGroup,
            null,
            panelHeight.dp,
            listHeight.dp,
            chipRowHeight.dp,
            navigationBarBottom,
            showSheet,
            sendClaim,
            onSendStateAction,
            onGatewayAction,
            onReplySubmit,
            onGatewaySecondaryAction,
            onSheetVisibleChange,
        )
    }
}
