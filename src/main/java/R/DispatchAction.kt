/*
 * Wraps four untyped captured values and a kind code as a no-argument function, and invoke casts
 * the values to the types the chosen branch needs before running it. Each instance must be built
 * with values in the positions its kind expects, or a cast throws ClassCastException. Several
 * branches build a task object, with null as its last argument, and hand it with a scope to
 * v4.A_2.w. Others write state holders or call service entry points directly. Branches 13 to 16
 * return what the called function returns; every other branch returns Unit.
 */
package R

import android.content.Context
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.autoRechecks
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.FcmService
import app.quabedex.services.GroupPageActions
import app.quabedex.services.GroupRosterHTTP
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.LightNotificationContent
import app.quabedex.services.LightNotificationPublisher
import app.quabedex.services.LightNotificationTarget
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageSendRecovery
import app.quabedex.services.UpdateInfo
import app.quabedex.services.WsEvent
import app.quabedex.ui.MessageBanner
import i18n.AppContext
import i18n.Strings
import pages.ContactActions
import pages.ContactTarget
import pages.GroupTarget
import app.quabedex.contacts.PagesViewModel
import pages.SendStatus
import pages.SentNotice
import pages.SentWithoutLocation
import screens.ApplyUpdateTask
import screens.BoardSessionTask
import screens.ContactActionTask
import screens.ContactPageScreen
import screens.InputController
import screens.OverlayKind
import screens.OverlayKindSwitch
import screens.PttSessionTask
import screens.ReportKeyAnomalyTask
import screens.SendGate
import screens.SubmitInputTask
import screens.UpdatePrompt

/**
 * Callback that runs one of several actions, selected by [kind], on the captured values.
 */
class DispatchAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // All three specs are written in a single call, so the sheet state never holds a
                // mix of old and new specs.
                val openSpec = second as m.W_2
                val sheetState = first as ModalSheetState
                sheetState.openSpec = openSpec
                sheetState.settleSpec = third as m.W_2
                sheetState.closeSpec = fourth as m.W_2
                Unit
            }
            1 -> {
                val sheetState = first as ModalSheetState
                val value = sheetState.draggableState.currentValueState.value as ScrollMetrics
                val scope = second as v4.y_2
                // Only an Expanded sheet that also has a PartiallyExpanded anchor steps down. It
                // returns early, so onDismiss is not registered. Any other state goes to the hide
                // path below.
                if (value == ScrollMetrics.Expanded) {
                    val anchors = sheetState.draggableState.anchors()
                    if ((anchors.a as Map<*, *>).containsKey(ScrollMetrics.PartiallyExpanded)) {
                        val progress = third as m.c_2
                        v4.A_2.w(scope, null, null, ResetProgressTask(progress, null), 3)
                        v4.A_2.w(scope, null, null, PartialExpandTask(sheetState, null), 3)
                        return Unit
                    }
                }
                // The object returned for the hide task gets onDismiss, wrapped in L.x0_2, through
                // its i member.
                val job = v4.A_2.w(scope, null, null, HideSheetTask(sheetState, null), 3)
                val onDismiss = fourth as () -> Unit
                job.i(L.x0_2(3, onDismiss))
                Unit
            }
            2 -> {
                val text = third as String
                val inputState = fourth as V.d0_2
                val controller = second as InputController
                // The typed text and the input state travel with the task. This branch does not
                // change the input state itself.
                val task = SubmitInputTask(controller, text, inputState, null)
                v4.A_2.w(first as v4.y_2, null, null, task, 3)
                Unit
            }
            3 -> {
                val gateState = first as ContactCommunicationGateState
                // The two checks are independent. If autoRechecks is true for CONTACT_KEY_ANOMALY,
                // the key state is retried and the anomaly is also reported.
                if (gateState.autoRechecks) {
                    (second as ContactIdentityKeyUiState).retry()
                }
                if (gateState == ContactCommunicationGateState.CONTACT_KEY_ANOMALY) {
                    val contact = fourth as Contact
                    val task = ReportKeyAnomalyTask(contact, null)
                    v4.A_2.w(third as v4.y_2, null, null, task, 3)
                }
                Unit
            }
            4 -> {
                val counter = fourth as V.c0_2
                // The counter goes up before the trust check, so it also counts attempts that
                // requireCommunication blocks.
                ContactPageScreen.setCounter(counter, (counter as V.j0_2).g() + 1)
                val contact = first as Contact
                if (ContactKeyTrustStore.requireCommunication(contact.safeId, contact.displayName)) {
                    val safeId = contact.safeId
                    val target = ContactTarget(safeId)
                    val recipient = third as Contact
                    val displayName = recipient.displayName
                    // When t4.f_2.C returns true for the recipient's displayName, the contact's
                    // safeId is sent as the name instead. The trust check above uses the contact's
                    // own displayName, not the recipient's.
                    val name = if (t4.f_2.C(displayName)) contact.safeId else displayName
                    val quickReasons: List<String> = recipient.quickReasons
                    val includeLocation = recipient.includeLocation
                    (second as PagesViewModel).sendPage(target, name, quickReasons, includeLocation)
                }
                Unit
            }
            5 -> {
                (second as V.d0_2).value = false
                val actions = third as ContactActions
                val onDone = fourth as (Any?) -> Unit
                val task = ContactActionTask(actions, onDone, null)
                v4.A_2.w(first as v4.y_2, null, null, task, 3)
                Unit
            }
            6 -> {
                val pageId = (second as Page).id
                (first as GroupPageActions).retry(pageId, third as String, fourth as () -> Unit)
                Unit
            }
            7 -> {
                val overlay = first as OverlayKind?
                val branch = if (overlay == null) -1 else OverlayKindSwitch.MAP[overlay.ordinal]
                when (branch) {
                    -1 -> (fourth as V.d0_2).value = false
                    1 -> (second as V.d0_2).value = null
                    2 -> (third as V.d0_2).value = false
                    else -> throw A2.b_2(0)
                }
                Unit
            }
            8 -> {
                val group = fourth as Group
                val session = second as PttActiveSession
                val target = third as GroupTarget
                val task = PttSessionTask(session, target, group, null)
                v4.A_2.w(first as v4.y_2, null, null, task, 3)
                Unit
            }
            9 -> {
                val group = fourth as Group
                val session = second as BoardActiveSession
                val target = third as GroupTarget
                val task = BoardSessionTask(session, target, group, null)
                v4.A_2.w(first as v4.y_2, null, null, task, 3)
                Unit
            }
            10 -> {
                val expanded = fourth as V.d0_2
                // The toggle happens first, and the branch is chosen from the new value. For
                // example, false becomes true, so the q0.u_2 path runs, plus b on the keyboard
                // when one is present.
                expanded.value = !(expanded.value as Boolean)
                if (expanded.value as Boolean) {
                    q0.u_2.a(first as q0.u_2)
                    val keyboard = second as M0.R0_2?
                    if (keyboard != null) {
                        (keyboard as M0.s0_2).b()
                    }
                } else {
                    q0.l_2.a(third as q0.l_2)
                }
                Unit
            }
            11 -> {
                // The prompt is hidden before the update task is handed off, so it is gone even if
                // the update takes time.
                UpdatePrompt.setVisible(second as V.d0_2, false)
                val info = fourth as UpdateInfo
                val context = third as Context
                val task = ApplyUpdateTask(context, info, null)
                v4.A_2.w(first as v4.y_2, null, null, task, 3)
                Unit
            }
            12 -> {
                if ((first as SendGate).isOpen()) {
                    val viewModel = second as PagesViewModel
                    val recovery = third as PageSendRecovery
                    // Any send status other than IDLE counts as busy. recoveryState.take decides
                    // what to do with that flag.
                    val busy = (viewModel.sendState.status as y4.I_2).value != SendStatus.IDLE
                    // The optional callback runs only when the gate is open and take returns a
                    // non-null value.
                    if (viewModel.recoveryState.take(recovery, busy) != null) {
                        val onRecovered = fourth as (() -> Unit)?
                        onRecovered?.invoke()
                    }
                }
                Unit
            }
            13 -> FcmService.handleDataMessage(
                first as AuthSession,
                second as FcmService,
                third as String,
                fourth as Map<String, String>
            )
            14 -> GroupRosterHTTP.fetchRoster(
                first as String,
                second as String,
                third as Map<String, String>,
                fourth as GroupRosterLogin
            )
            15 -> {
                val target = third as LightNotificationTarget
                val content = fourth as LightNotificationContent
                LightNotificationPublisher.publishNow(first as () -> Unit, second as LightNotificationPublisher, target, content)
            }
            16 -> {
                val onFirst = third as () -> Unit
                val onSecond = fourth as () -> Unit
                WsEvent.LocationPingRequested.respond(first as AuthSession, second as LoginTicket, onFirst, onSecond)
            }
            17 -> {
                // All three lambdas run in this order, first, second with the success data, then
                // fourth, even when the notice ends up suppressed.
                val withoutLocation = (first as () -> Any?)() as Boolean
                val data = (third as ApiResult.Success<*>).data
                val successText = (second as (Any?) -> Any?)(data) as String
                val suppressed = (fourth as () -> Any?)() as Boolean
                var notice: Any? = null
                // A suppressed notice leaves notice null, so no banner is shown. For example,
                // suppressed false and withoutLocation true gives SentWithoutLocation and a
                // warning banner.
                if (!suppressed) {
                    notice = if (withoutLocation) SentWithoutLocation else SentNotice(successText)
                }
                if (notice is SentNotice) {
                    MessageBanner.showSuccess(notice.text)
                } else if (notice == SentWithoutLocation) {
                    val context = AppContext.current
                    // Without a current AppContext, the warning shows the untranslated text.
                    MessageBanner.showWarning(
                        if (context != null) Strings.localize(context, "Sent without location") else "Sent without location"
                    )
                } else if (notice != null) {
                    throw A2.b_2(0)
                }
                Unit
            }
            else -> {
                val animation = second as m.E_2
                val current = animation.d
                val startValue = first as Float
                val sameStart = startValue.equals(current)
                val endValue = third as Float
                // Rebuild the animation only when one of its end points changed.
                if (!sameStart || !endValue.equals(animation.e)) {
                    // The new endpoints are stored before the spec is rebuilt, so a repeat call
                    // with the same values is skipped. For example, 0f to 1f twice builds only
                    // once.
                    animation.d = startValue
                    animation.e = endValue
                    val spec = fourth as m.D_2
                    val converter = m.d_2.j
                    // The spec, converter and both endpoints go into m.c0_2, which replaces
                    // animation.g. The flags on k, h and i are then reset together.
                    animation.g = m.c0_2(spec, converter, startValue, endValue, null)
                    animation.k.b.value = true
                    animation.h = false
                    animation.i = true
                }
                Unit
            }
        }
    }
}
