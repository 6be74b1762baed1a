package app.quabedex.ui

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.exit.ButtonTag
import app.exit.CancelTag
import app.exit.ClaimSlot
import app.exit.ContactRowLambda
import app.exit.ExitAlert
import app.exit.HoldController
import app.exit.HoldPhase
import app.exit.PointerMove
import app.exit.ReasonTag
import app.exit.ReleaseEvent
import app.exit.ShareAction
import app.exit.SubmitFailed
import app.exit.SubmitSuccess
import app.exit.TickEvent
import app.exit.TouchDown
import app.exit.ZoneClaim
import app.hold.KeyLists
import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendState
import app.quabedex.contacts.SentResult
import app.quabedex.locale.localizedString
import app.quabedex.models.PageDelivery
import app.quabedex.ui2.ApplyFlagCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Alert mode's full-screen host, under the name MainPageContent.kt:84 calls it (the open mode, the
 * view model, whether the screen is in alert mode). The first commit's body of it
 * (ui/LocationScreens.kt PermissionGate → ui/BoxConstraintsContent.kt) is built of parts defined
 * nowhere, so this host is written plainly from those callers: the exit header (ExitAlert: the
 * target's name, hold two seconds to exit) over the cancel strip, the hold zone and up to three of
 * the target's quick reasons. A release on a reason once armed sends it as ui2/CallOutcomeHandler.kt's
 * CallDraftSender does: no text, the reason as its category, by call, with the target's location flag
 * (its fix taken when the mode opens, ui2/ApplyFlagCoroutine.java).
 */
@Composable
fun MainScreenContent(alertModeTarget: AlertModeTarget, alertViewModel: PagesViewModel, isAlertMode: Boolean) {
    val context = LocalContext.current.applicationContext
    val hold = remember { HoldController(context) { SystemClock.uptimeMillis() } }
    val claimSlot = remember { ClaimSlot() }
    val exitClaim = remember { ZoneClaim(claimSlot, ShareAction.EXIT) }
    val sendState by alertViewModel.sendStateFlow.collectAsState()
    // Alert mode opened: its location capture starts when the target's page carries a location
    // (ui2/ApplyFlagCoroutine.java, the first commit's body of this effect), so its page has a fix.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(alertModeTarget.sessionId, block = ApplyFlagCoroutine(alertViewModel, alertModeTarget, null) as suspend CoroutineScope.() -> Unit)
    val reasons = alertModeTarget.quickReasons.take(3)
    hold.onReasonSelected = { index ->
        val reason = index?.let { reasons.getOrNull(it) }
        val started = alertViewModel.startSend(
            alertModeTarget.target, "", reason, PageDelivery.CALL, alertModeTarget.includeLocation,
            { hold.dispatch(ContactRowLambda) }, {}, {},
        ) { outcome -> hold.dispatch(if (outcome is SentResult.Delivered) SubmitSuccess else SubmitFailed) }
        if (!started) hold.dispatch(SubmitFailed)
    }
    val state = hold.state
    // The hold arms after a second of ticks (HoldController's transition counts them).
    LaunchedEffect(state.isHolding) {
        while (hold.state.isHolding) {
            delay(250)
            hold.dispatch(TickEvent(SystemClock.uptimeMillis()))
        }
    }
    val zoneHeights = remember { IntArray(2) }
    Column(Modifier.fillMaxSize().background(Color.Black).testTag("alert.mode")) {
        // Exit works only while no send of this screen runs (BoxConstraintsContent.kt: exitAllowed).
        ExitAlert(alertModeTarget.name, 72.dp, 0.dp, false, isAlertMode && sendState == SendState.IDLE, exitClaim, {
            alertViewModel.exitAlertMode(alertModeTarget.sessionId)
        })
        Column(
            Modifier.fillMaxWidth().weight(1f).pointerInput(reasons) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // The zone under the finger: the cancel strip, the hold zone, or one of the reasons below it.
                    fun zoneAt(x: Float, y: Float): KeyLists = when {
                        y < zoneHeights[0] -> CancelTag.instance
                        y < zoneHeights[0] + zoneHeights[1] || reasons.isEmpty() -> ButtonTag.instance
                        else -> ReasonTag((x / size.width * reasons.size).toInt().coerceIn(0, reasons.size - 1))
                    }
                    val id = down.id.value
                    hold.dispatch(TouchDown(id, zoneAt(down.position.x, down.position.y), SystemClock.uptimeMillis()))
                    while (true) {
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: continue
                        change.consume()
                        val zone = zoneAt(change.position.x, change.position.y)
                        if (!change.pressed) {
                            hold.dispatch(ReleaseEvent(id, zone, SystemClock.uptimeMillis()))
                            break
                        }
                        hold.dispatch(PointerMove(id, zone, SystemClock.uptimeMillis()))
                    }
                }
            },
        ) {
            val onCancel = state.zone == CancelTag.instance
            Box(
                Modifier.fillMaxWidth().height(72.dp).background(if (state.isHolding) Color(0x59808080) else Color.Transparent)
                    .onGloballyPositioned { zoneHeights[0] = it.size.height },
                contentAlignment = Alignment.Center,
            ) {
                if (state.isHolding) AlertLabel(localizedString(if (onCancel) "Release to cancel" else "Slide up here to cancel"), 17)
            }
            Box(
                Modifier.fillMaxWidth().weight(1f).testTag("alert.hold")
                    .background(if (state.phase == HoldPhase.ARMED || state.isPreparing) Color(0xFFB71C1C) else Color(0xFF7A5C00))
                    .onGloballyPositioned { zoneHeights[1] = it.size.height },
                contentAlignment = Alignment.Center,
            ) {
                val label = when {
                    state.isPreparing -> "Sending\u2026"
                    state.phase == HoldPhase.ARMED && onCancel -> "Release to cancel"
                    state.phase == HoldPhase.ARMED -> "Release to send"
                    state.phase == HoldPhase.IDLE && hold.confirmVisible -> "Hold 1s"
                    else -> "Hold to send"
                }
                AlertLabel(localizedString(label), 20)
            }
            if (reasons.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().height(72.dp), horizontalArrangement = Arrangement.spacedBy(1.dp)) {
                    reasons.forEachIndexed { index, reason ->
                        val picked = state.zone == ReasonTag(index) && (state.isHolding || state.isPreparing)
                        Box(
                            Modifier.weight(1f).fillMaxHeight().testTag("alert.reason.$index")
                                .background(if (picked) Color(0xFFB71C1C) else Color(0xFF7A5C00)),
                            contentAlignment = Alignment.Center,
                        ) { AlertLabel(reason, 15, Modifier.padding(horizontal = 6.dp)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun AlertLabel(text: String, size: Int, modifier: Modifier = Modifier) {
    Text(
        text, modifier, color = Color.White, fontSize = size.sp, fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}
