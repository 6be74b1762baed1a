/*
 * Packs up to four captured values and a branch number into one object whose invoke runs the
 * matching action, so one class serves sheets, contacts, notifications, groups, pages, updates and
 * animations. Each branch casts first through fourth to the types it expects, so a kind paired
 * with the wrong values fails with a cast exception only when invoke runs, not at construction.
 * Kinds 2 to 6 return whatever their helper returns; every other kind acts by side effect and
 * returns unit. The object keeps no state of its own between calls.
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
import app.quabedex.services.TixAccount
import app.quabedex.services.TixDeviceId
import app.quabedex.services.UpdateInfo
import app.quabedex.services.WsEvent
import app.quabedex.pages.ToastController
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.feedback.AppScaffoldState
import app.feedback.ContactTarget
import app.feedback.GroupViewModel
import pages.NoLocationResult
import pages.PageStoreModel
import pages.SendPhase
import app.feedback.SuccessResult
import app.quabedex.pages2.BoardSessionOpener
import app.quabedex.pages2.BoardSnapshotSwitchMap
import screens.BottomNavPanel
import screens.ContactChooserDialog
import screens.ContactListModel
import app.quabedex.pages2.ContactRefreshTask
import screens.OverlayKind
import screens.PageModalDialog
import screens.PageShellState
import screens.PageStoreTask
import app.quabedex.pages2.PttSessionOpener
import app.quabedex.pages2.UnblockContactCoroutine
import screens.UpdateDownloadTask

/**
 * Runs one of several deferred callbacks; [kind] selects which one and the
 * other values are the arguments it captured.
 */
class DeferredAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : m4.a_2 {
    /**
     * Any kind outside 0 to 18, negatives included, falls into the else branch, so a new kind has
     * to be added above else or it will run the animation code.
     */
    override fun invoke(): Any? {
        // Fetched once and returned by every branch that does not hand back a helper's result.
        val unit = Y3.p_2.a
        return when (kind) {
            0 -> {
                val spec = second as m.W_2
                val sheet = first as L3_2
                // The second value goes to e, the third to f and the fourth to c; keep this
                // mapping if the argument order at construction changes.
                sheet.e = spec
                sheet.f = third as m.W_2
                sheet.c = fourth as m.W_2
                unit
            }
            1 -> {
                val sheet = first as L3_2
                // The partial-expansion path is considered only when this value equals Expanded.
                val value = sheet.d.g.getValue() as M3_2
                val expanded = M3_2.Expanded
                val scope = second as w4.y_2
                if (value == expanded) {
                    val anchors = sheet.d.d()
                    val partiallyExpanded = M3_2.PartiallyExpanded
                    // With a half-open position available, settle there instead of closing.
                    if ((anchors.a as Map<Any?, *>).containsKey(partiallyExpanded)) {
                        val progress = third as m.c_2
                        // Both jobs start on the same scope, and the branch returns early, so
                        // onHidden is neither wrapped nor handed on in this case.
                        w4.A_2.w(scope, null, null, X1_2(progress, null), 3)
                        w4.A_2.w(scope, null, null, Y1_2(sheet, null), 3)
                        return unit
                    }
                }
                // Reached when the sheet is not expanded or has no PartiallyExpanded anchor; for
                // example, a sheet already at PartiallyExpanded ends up here.
                val job = w4.A_2.w(scope, null, null, Z1_2(sheet, null), 3)
                val onHidden = fourth as m4.a_2
                // onHidden is wrapped together with 3 and passed to the job returned just above,
                // not invoked directly.
                job.h(L.w0_2(3, onHidden))
                unit
            }
            // Kinds 2 to 6 pass all four values straight to a helper and return its result
            // unchanged.
            2 -> FcmService.enqueueInvite(first as AuthSession, second as FcmService, third as String, fourth as Map<String, Any>)
            3 -> GroupRosterHTTP.buildRequest(first as String, second as String, third as Map<String, Any>, fourth as GroupRosterLogin)
            4 -> {
                val target = third as LightNotificationTarget
                val content = fourth as LightNotificationContent
                LightNotificationPublisher.postIfStillCurrent(first as m4.a_2, second as LightNotificationPublisher, target, content)
            }
            5 -> {
                val account = third as TixAccount
                val id = fourth as TixDeviceId
                TixDeviceId.getOrCreateUnlocked(first as m4.a_2, second as AuthSession, account, id)
            }
            6 -> {
                val onMatch = third as m4.a_2
                val onMismatch = fourth as m4.a_2
                WsEvent.LocationPingRequested.matchesTicket(first as AuthSession, second as LoginTicket, onMatch, onMismatch)
            }
            7 -> {
                val contactId = third as String
                val state = fourth as V.d0_2
                val model = second as ContactListModel
                // The scope comes from first, the model from second, the contact id from third and
                // the state holder from fourth.
                val task = UnblockContactCoroutine(model, contactId, state, null)
                w4.A_2.w(first as w4.y_2, null, null, task, 3)
                unit
            }
            8 -> {
                val state = first as ContactCommunicationGateState
                // The two checks are independent, so a state that auto-rechecks and is also
                // CONTACT_KEY_ANOMALY both retries the key UI and starts a contact refresh.
                if (state.autoRechecks) {
                    (second as ContactIdentityKeyUiState).retry.invoke()
                }
                if (state == ContactCommunicationGateState.CONTACT_KEY_ANOMALY) {
                    val contact = fourth as Contact
                    val task = ContactRefreshTask(contact, null)
                    w4.A_2.w(third as w4.y_2, null, null, task, 3)
                }
                unit
            }
            9 -> {
                val spacing = ContactChooserDialog.spacing
                val counter = fourth as V.c0_2
                // The counter goes up before the trust check, so it counts even when communication
                // is refused and no page is sent; a counter at 4 becomes 5 either way.
                ContactChooserDialog.setCounter(counter, (counter as V.j0_2).g() + 1)
                val store = ContactKeyTrustStore
                val contact = first as Contact
                // The page goes out only when requireCommunication returns true. The target always
                // uses the first contact's safeId, while the reasons and the location flag come
                // from the third value.
                if (store.requireCommunication(contact.safeId, contact.displayName)) {
                    val safeId = contact.safeId
                    val target = ContactTarget(safeId)
                    val selection = third as Contact
                    val displayName = selection.displayName
                    // When the check on the selection's displayName is true, the first contact's
                    // safeId is used as the name instead.
                    val name = if (u4.f_2.B(displayName)) contact.safeId else displayName
                    val quickReasons: List<String> = selection.quickReasons
                    val includeLocation = selection.includeLocation
                    (second as AppScaffoldState).sendPage(target, name, quickReasons, includeLocation)
                }
                unit
            }
            10 -> {
                (second as V.d0_2).setValue(false)
                val model = third as PageStoreModel
                val callback = fourth as m4.c_2
                // The flag in second has already been set to false when this task is launched on
                // the scope in first.
                val task = PageStoreTask(model, callback, null)
                w4.A_2.w(first as w4.y_2, null, null, task, 3)
                unit
            }
            11 -> {
                // Only the page's id is taken from the Page; the string and the callback go to
                // retry unchanged.
                val id = (second as Page).id
                (first as GroupPageActions).retry(id, third as String, fourth as m4.a_2)
                unit
            }
            12 -> {
                val overlay = first as OverlayKind?
                // -1 when no overlay is set, otherwise the branch for that overlay
                val branch = if (overlay == null) {
                    -1
                } else {
                    BoardSnapshotSwitchMap.mapping[overlay.ordinal]
                }
                // A null overlay sets fourth to false, mapped branch 1 clears second to null,
                // branch 2 sets third to false, and any other mapped value throws.
                if (branch != -1) {
                    if (branch != 1) {
                        if (branch != 2) {
                            throw B2.b_2(0)
                        }
                        (third as V.d0_2).setValue(false)
                    } else {
                        (second as V.d0_2).setValue(null)
                    }
                } else {
                    (fourth as V.d0_2).setValue(false)
                }
                unit
            }
            13 -> {
                val group = fourth as Group
                val session = second as PttActiveSession
                val groupModel = third as GroupViewModel
                // Kinds 13 and 14 have the same shape: group from fourth, session from second,
                // view model from third, launched on the scope in first. Only the session and
                // opener types differ.
                val task = PttSessionOpener(session, groupModel, group, null)
                w4.A_2.w(first as w4.y_2, null, null, task, 3)
                unit
            }
            14 -> {
                val group = fourth as Group
                val session = second as BoardActiveSession
                val groupModel = third as GroupViewModel
                val task = BoardSessionOpener(session, groupModel, group, null)
                w4.A_2.w(first as w4.y_2, null, null, task, 3)
                unit
            }
            15 -> {
                val index = BottomNavPanel.defaultIndex
                val expanded = fourth as V.d0_2
                // The value is flipped first and the new value decides the path; for example,
                // false becomes true, so first is acted on and the keyboard, if present, is used,
                // while a true value turning false acts on third only.
                expanded.setValue(!(expanded.getValue() as Boolean))
                if (expanded.getValue() as Boolean) {
                    q0.u_2.a(first as q0.u_2)
                    val keyboard = second as M0.R0_2?
                    if (keyboard != null) {
                        (keyboard as M0.s0_2).b()
                    }
                } else {
                    q0.l_2.a(third as q0.l_2)
                }
                unit
            }
            16 -> {
                // The dialog flag is cleared before the download task is launched with the
                // captured context and update info.
                PageModalDialog.setShowDialog(second as V.d0_2, false)
                val info = fourth as UpdateInfo
                val context = third as Context
                val task = UpdateDownloadTask(context, info, null)
                w4.A_2.w(first as w4.y_2, null, null, task, 3)
                unit
            }
            17 -> {
                // If the shell is not ready, this invocation does nothing, and nothing here
                // schedules a later attempt.
                if ((first as PageShellState).isReady()) {
                    val scaffold = second as AppScaffoldState
                    val recovery = third as PageSendRecovery
                    // busy is true for any phase other than IDLE. onRecovered runs only when take
                    // returns non-null and the callback itself is present.
                    val busy = (scaffold.pageSender.phase as z4.L_2).getValue() != SendPhase.IDLE
                    if (scaffold.sendRecovery.take(recovery, busy) != null) {
                        val onRecovered = fourth as m4.a_2?
                        if (onRecovered != null) {
                            onRecovered.invoke()
                        }
                    }
                }
                unit
            }
            18 -> {
                // All three lambdas run in this fixed order before any decision is made, so each
                // runs even when suppressed turns out true.
                val withoutLocation = (first as m4.a_2).invoke() as Boolean
                val data = (third as ApiResult.Success<*>).data
                val successText = (second as m4.c_2).invoke(data) as String
                val suppressed = (fourth as m4.a_2).invoke() as Boolean
                val noLocation = NoLocationResult.INSTANCE
                // suppressed wins: true gives null and no toast. Otherwise withoutLocation picks
                // the notice over the success text; for example, suppressed false with
                // withoutLocation true shows the notice.
                val outcome = if (!suppressed) {
                    if (withoutLocation) noLocation else SuccessResult(successText)
                } else {
                    null
                }
                if (outcome is SuccessResult) {
                    ToastController.INSTANCE.showSuccess(outcome.text)
                } else if (outcome == noLocation) {
                    val toasts = ToastController.INSTANCE
                    // With no stored context, the literal text is shown without being resolved.
                    val context = AppContextHolder.context
                    toasts.showNotice(if (context != null) StringResolver.resolve(context, "Sent without location") else "Sent without location")
                } else if (outcome != null) {
                    throw B2.b_2(0)
                }
                unit
            }
            else -> {
                val animation = second as m.E_2
                val current = animation.d
                val target = first as Float
                // Float.equals compares the way boxed floats do, so NaN equals NaN and 0.0f
                // differs from -0.0f, unlike ==.
                val same = target.equals(current)
                val secondTarget = third as Float
                // The new spec is built only when at least one target changes. With d=1f and e=0f,
                // targets 1f and 0f do nothing, while targets 1f and 0.5f update both fields.
                if (!same || !secondTarget.equals(animation.e)) {
                    animation.d = target
                    animation.e = secondTarget
                    val spec = fourth as m.D_2
                    val defaultSpec = m.d_2.j
                    animation.g = m.c0_2(spec, defaultSpec, target, secondTarget, null)
                    val holder = animation.k
                    // These writes happen only on an actual change; with unchanged targets, the
                    // holder's flag, h and i keep their earlier values.
                    holder.b.setValue(true)
                    animation.h = false
                    animation.i = true
                }
                unit
            }
        }
    }
}
