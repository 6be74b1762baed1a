/*
 * Runs one of eighteen actions chosen by actionId on four untyped captured values: ids 0 to 16
 * each have a branch, and any other id uses the fallback. Each branch casts the captured values to
 * the types it expects, so callers must pass them in the matching order and types, or the cast
 * throws ClassCastException. Several branches build a task object and pass it, together with a
 * scope, to v4.A_2.x. Branches 11 through 15 return the result of a delegated call, and all others
 * return Unit.
 */
package R

import android.content.Context
import app.quabedex.board.BoardActiveSession
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LiveLocation
import app.quabedex.findme.PingEntry
import app.quabedex.findme.onApprovalFinished
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMode
import app.quabedex.models.Page
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.FcmService
import app.quabedex.services.GroupPageActions
import app.quabedex.services.GroupRosterHTTP
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageSendRecovery
import app.quabedex.services.UpdateInfo
import app.quabedex.services.WsEvent
import app.quabedex.contacts.Contact2
import app.quabedex.contacts.CreateGroupAction
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendStatus
import app.quabedex.contacts.SuccessText
import contacts.System2
import app.quabedex.contacts.WithoutLocationState
import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.exit.ToastController
import toast.ToastType
import app.quabedex.ui.BlockedUser
import app.quabedex.ui.DeliveryModeState
import app.quabedex.ui.LocationFetchCoroutine
import app.quabedex.ui.OpenGroupSessionCoroutine
import app.quabedex.ui.PttSessionOpener2
import app.quabedex.ui.UnblockContactCoroutine
import app.quabedex.ui.UpdateInstallTask
import ui.setCounter
import ui.setFlag

/**
 * Shared function object; [actionId] selects which action runs on the captured values.
 */
class ItemStateLambda(

    val capturedState1:
    Any?,

    val capturedState2:
    Any?,

    val capturedState3:
    Any?,

    val capturedState4:
    Any?,

    val actionId:

    Int

) : () -> Any? {


    override fun invoke(): Any? {

        when (actionId) {

            0 -> {

                val first = capturedState2 as m.W_2

                val sheetState = capturedState1 as C3_2

                sheetState.e = first

                sheetState.f = capturedState3 as m.W_2

                sheetState.c = capturedState4 as m.W_2

                return Unit

            }

            1 -> {

                val sheetState = capturedState1 as C3_2

                // The sheet's current value is read from d.g and must be a D3, or the cast throws.
                val value = sheetState.d.g.value as D3

                val scope = capturedState2 as v4.y_2

                // Only an expanded sheet whose anchors include PartiallyExpanded takes this early
                // path, which starts two jobs and returns without using capturedState4.
                if (value == D3.Expanded) {

                    val anchors = sheetState.d.d()

                    if ((anchors.a as Map<*, *>).containsKey(D3.PartiallyExpanded)) {

                        val animatable = capturedState3 as m.c_2

                        v4.A_2.x(scope, null, null, Z1_2(animatable, null), 3)

                        v4.A_2.x(scope, null, null, a2_2(sheetState, null), 3)

                        return Unit
                    }
                }

                // Every other case, including an expanded sheet without a PartiallyExpanded
                // anchor, starts b2_2 and passes capturedState4, wrapped in L.x0_2, to the job's m
                // method.
                val job = v4.A_2.x(scope, null, null, b2_2(sheetState, null), 3)

                val onHidden = capturedState4 as () -> Any?

                job.m(L.x0_2(3, onHidden))

                return Unit

            }

            2 -> {

                val name = capturedState3 as String

                val state = capturedState4 as V.d0_2<Boolean>

                val blockedUser = capturedState2 as BlockedUser

                val n =

                    UnblockContactCoroutine(

                        blockedUser,

                        name,

                        state,

                        null
                    )

                // The scope comes from capturedState1 here and in branches 4, 6, 7 and 9.
                v4.A_2.x(
                    capturedState1 as v4.y_2,
                    null,
                    null,

                    n,
                    3
                )

                return Unit

            }

            3 -> {

                // The counter is raised before the trust check, so it counts every call, including
                // calls where requireCommunication returns false and nothing else happens.
                val counter = capturedState4 as V.c0_2

                setCounter(counter, (counter as V.j0_2).g() + 1)

                val contact = capturedState1 as Contact

                if (ContactKeyTrustStore.requireCommunication(contact.safeId)) {

                    // The target and fallback title come from the contact in capturedState1, while
                    // the name, quick reasons and location flag come from the Contact in
                    // capturedState3.
                    val target = Contact2(contact.safeId)

                    val draft = capturedState3 as Contact

                    val displayName = draft.displayName

                    // When t4.f_2.q0 holds for the display name, the contact's safe id is used as
                    // the title.
                    val title = if (t4.f_2.q0(displayName)) contact.safeId else displayName

                    val quickReasons = draft.quickReasons

                    val includeLocation = draft.includeLocation

                    (capturedState2 as PagesViewModel)

                    .enterAlertMode(

                        target,

                        title,

                        quickReasons,

                        includeLocation
                    )

                }

                return Unit

            }

            // The Boolean state is set to false before the fetch task is started, not after it
            // ends.
            4 -> {

                (capturedState2 as V.d0_2<Boolean>).value = false

                val task =

                    LocationFetchCoroutine(

                        capturedState3 as System2,

                        capturedState4 as (Any?) -> Any?,

                        null
                    )

                v4.A_2.x(

                    capturedState1 as v4.y_2,
                    null,
                    null,

                    task,

                    3
                )

                return Unit

            }

            5 -> {

                // Only the page id is taken from the Page; the String and the callback go to retry
                // unchanged.
                val pageId = (capturedState2 as Page).id

                (capturedState1 as GroupPageActions)
                .retry(

                    pageId,

                    capturedState3 as String,

                    capturedState4 as () -> Unit
                )

                return Unit
            }

            6 -> {

                // Branches 6 and 7 have the same shape: the session from capturedState2, the view
                // model from capturedState3 and the group from capturedState4 go into a task
                // started on capturedState1.
                val group = capturedState4 as Group

                val opener =

                    PttSessionOpener2(
                        capturedState2 as PttActiveSession,
                        capturedState3 as GroupsViewModel,
                        group,
                        null
                    )

                v4.A_2.x(

                    capturedState1 as v4.y_2,
                    null,
                    null,

                    opener,

                    3
                )

                return Unit

            }

            7 -> {

                val group = capturedState4 as Group

                val opener =

                    OpenGroupSessionCoroutine(
                        capturedState2 as BoardActiveSession,
                        capturedState3 as GroupsViewModel,
                        group,
                        null
                    )

                v4.A_2.x(

                    capturedState1 as v4.y_2,
                    null,
                    null,

                    opener,

                    3
                )

                return Unit
            }

            8 -> {

                val nameState = capturedState2 as V.d0_2<String>

                // A blank name warns below; the name and the flag in capturedState4 are reset
                // either way.
                run {

                    val value = nameState.value

                    val modeIndex = capturedState3 as V.c0_2

                    // Mode index 0 selects BROADCAST; any other index, not only 1, selects
                    // HUNTING.
                    val groupMode =
                        if ((modeIndex as V.j0_2).g() == 0)
                            GroupMode.BROADCAST

                        else
                            GroupMode.HUNTING

                    val groupsViewModel = capturedState1 as GroupsViewModel

                    if (t4.f_2.q0(value)) {

                        // Without an application context, the warning text is shown as written
                        // instead of going through Haptics.localize.
                        val context = AppContextHolder.context

                        ToastController.showWarning(

                            if (context != null)
                                Haptics.localize(context, "Please enter group name")

                            else
                                "Please enter group name"
                        )

                    } else {

                        // The task runs in a scope obtained from the view model through
                        // androidx.lifecycle.P.i, not in a captured scope.
                        v4.A_2.x(

                            androidx.lifecycle.P.i(groupsViewModel),
                            null,
                            null,

                            CreateGroupAction(groupsViewModel, value, groupMode, null),

                            3
                        )
                    }

                    nameState.value = ""

                    (capturedState4 as V.d0_2<Boolean>)
                        .value =

                        false

                }

                return Unit

            }

            9 -> {

                // The flag is cleared before the install task is started.
                setFlag(

                    capturedState2 as V.d0_2<Boolean>,
                    false

                )

                val task =

                    UpdateInstallTask(

                        capturedState3 as Context,
                        capturedState4 as UpdateInfo,
                        null
                    )

                v4.A_2.x(

                    capturedState1 as v4.y_2,
                    null,
                    null,

                    task,

                    3
                )

                return Unit

            }

            10 -> {

                // When the delivery mode condition is not met, nothing happens, not even the
                // callback.
                if ((capturedState1 as DeliveryModeState).isConditionMet()) {

                    val pagesViewModel = capturedState2 as PagesViewModel

                    val recovery = capturedState3 as PageSendRecovery

                    // Any page send status other than IDLE counts as sending, and this value is
                    // passed to take with the recovery.
                    val sending =
                        (pagesViewModel.pageStateFlow.state as y4.J_2<*>).value != SendStatus.IDLE

                    // The optional callback in capturedState4 runs only when take returns
                    // non-null, and a null callback is skipped.
                    if (pagesViewModel.sendRecovery.take(recovery, sending) != null) {

                        (capturedState4 as (() -> Unit)?)?.invoke()
                    }
                }

                return Unit

            }

            11 -> {

                // Branches 11 to 15 pass all four values in order and return whatever the callee
                // returns.
                return onApprovalFinished(
                    capturedState1 as () -> Unit,
                    capturedState2 as () -> Unit,
                    capturedState3 as V.d0_2<Boolean>,
                    capturedState4 as V.d0_2<Boolean>
                )

            }

            12 -> {

                val location = capturedState3 as LiveLocation

                val entry = capturedState4 as PingEntry

                return FindMeSessionMgr
                .recordOutcome(
                    capturedState1 as String,
                    capturedState2 as String,
                    location,
                    entry
                )

            }

            13 -> {

                return FcmService
                    .enqueueInvite(

                        capturedState1 as AuthSession,
                        capturedState2 as FcmService,
                        capturedState3 as String,
                        capturedState4 as Map<String, String>
                    )

            }

            14 -> {

                return GroupRosterHTTP.buildRequest(

                    capturedState1 as String,
                    capturedState2 as String,
                    capturedState3 as Map<String, String>,
                    capturedState4 as GroupRosterLogin
                )

            }

            15 -> {

                return WsEvent.LocationPingRequested
                .isSessionCurrent(

                    capturedState1 as AuthSession,

                    capturedState2 as LoginTicket,

                    capturedState3 as () -> Unit,

                    capturedState4 as () -> Unit
                )

            }

            16 -> {

                // All three callbacks are called up front, so the text mapper runs even when the
                // result is later skipped; capturedState3 must be an ApiResult.Success.
                val withoutLocation = (capturedState1 as () -> Any?)() as Boolean

                val data = (capturedState3 as ApiResult.Success<*>).data

                val successText = (capturedState2 as (Any?) -> Any?)(data) as String

                val skipped = (capturedState4 as () -> Any?)() as Boolean

                // skipped takes priority over withoutLocation, and withoutLocation over the
                // success text: skipped false with withoutLocation true gives the warning, not the
                // success toast.
                val feedback =
                    if (skipped)
                        null

                    else if (withoutLocation)
                        WithoutLocationState

                    else
                        SuccessText(successText)

                if (feedback is SuccessText) {

                    ToastController
                        .show(
                            feedback.text,
                            ToastType.SUCCESS
                        )

                } else if (feedback == WithoutLocationState) {

                    val context = AppContextHolder.context

                    ToastController
                    .showWarning(

                        if (context != null)
                            Haptics.localize(context, "Sent without location")

                        else
                            "Sent without location"
                    )

                } else if (feedback != null) {

                    throw A2.b_2(0)
                }

                return Unit

            }

            else -> {

                // Fallback for every other actionId: restarts the animation only when the
                // requested start or target differs from the stored one.
                val animation = capturedState2 as m.E_2

                val current = animation.d

                val initialValue = capturedState1 as Float

                // Float.equals compares by value identity, so NaN matches NaN while 0f and -0f
                // count as different, unlike ==.
                val unchanged = initialValue.equals(current)

                val targetValue = capturedState3 as Float

                // With stored values 0 and 1 and requested values 0 and 1, nothing changes; a
                // requested target of 2 rebuilds g from capturedState4 and resets the flags below.
                if (!unchanged || !targetValue.equals(animation.e)) {

                    animation.d = initialValue

                    animation.e = targetValue

                    val animationSpec = capturedState4 as m.D_2

                    animation.g = m.c0_2(animationSpec, m.d_2.j, initialValue, targetValue, null)

                    animation.k.b.value = true

                    animation.h = false

                    animation.i = true
                }

                return Unit

            }

        }

    }

}
