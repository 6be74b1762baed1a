/*
 * Bundles many small callbacks into one function object. The constructor stores two captured
 * values and a kind code. Each invoke call casts those values, and its own argument, to the types
 * that kind expects and then runs that branch. Some branches update Compose mutable state, fill a
 * LazyListScope, launch coroutines or attach lifecycle observers. Others register one captured
 * value with the other and return a DisposeDispatcher built from the same pair. A kind that does
 * not match the captured types fails only when invoked, with a ClassCastException from the `as`
 * casts.
 */
package app.exit

import android.content.Context
import android.view.View
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.lifecycle.LifecycleOwner

import app.quabedex.findme.LocationOneShot
import app.quabedex.models.GroupMember
import app.quabedex.models.PageQuickSettings
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.ApiResult
import app.quabedex.services.PermMgr
import composables.HeaderItemContent
import app.quabedex.ui.SnapshotDeleteFilter
import app.quabedex.callbacks.DisposeDispatcher
import effects.IndexedKeyLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import screens.GroupScreenLambda
import app.quabedex.ui.AlertSendHandler
import ui.ListItemContent
import ui.NearbyRationaleContent
import app.exit.ResetAnimationJob
import app.quabedex.ui.ScreenLambdas
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.FinishedEvent
import app.quabedex.contacts.PagesViewModel
import viewmodel.ResultIdHolder

/**
 * The kind code alone selects the behaviour. Every code outside 0 to 28 runs the final else
 * branch, so an unexpected number fails there through its casts rather than being rejected.
 */
class DispatchLambda(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * The consumer goes into first and the source into second, because kind 24 reads them in that
     * order.
     */
    constructor(source: q.R1_2, consumer: (Float) -> Unit) : this(consumer, source, 24)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val value = p1 as Boolean
                val settings = second as PageQuickSettings
                val onUpdate = first as (PageQuickSettings) -> Unit
                // Copies the settings, keeping its component1 and passing the new Boolean as the
                // second copy argument, then hands the copy to the captured update function.
                onUpdate.invoke(settings.copy(settings.component1(), value))
                Unit
            }

            1 -> {
                val result = p1 as ApiResult
                val productMember = second as ResultIdHolder
                val flowController = first as AlertSendHandler
                // The FinishedEvent is reduced before the notifier runs, so a listener called with
                // the same id and result sees the state after the event.
                flowController.reduce(FinishedEvent(productMember.id))
                flowController.notifier.invoke(productMember.id, result)
                Unit
            }

            2 -> {
                val listScope = p1 as LazyListScope
                val header = HeaderItemContent(7, second as () -> Unit)
                // The header is added as its own item ahead of the products. All product indices
                // therefore follow it in the list.
                listScope.item(content = f0.e_2(1123525084, header, true))
                val keyOf = ItemKeyLambda(5)
                val allProducts = first as List<Any?>
                // Adds one item per product, using allProducts.size as the count. The key and
                // content-type lambdas read the same list, so they stay aligned with the item
                // indices.
                listScope.items(
                    allProducts.size,
                    IndexedKeyLambda(keyOf, allProducts, 7),
                    ItemContentTypeLambda(1, allProducts),
                    f0.e_2(802480018, ListItemContent(0, allProducts), true),
                )
                Unit
            }

            3 -> {
                val listScope = p1 as LazyListScope
                val rationaleStep = first as MutableState<*>
                if (rationaleStep.value == NearbyAccessRequest.Step.RATIONALE) {
                    // The rationale item appears only while the step is RATIONALE. Its fixed key
                    // "nearby_access" lets the list keep that item's identity across
                    // recompositions.
                    listScope.item(
                        key = "nearby_access",
                        content = f0.e_2(
                            1903264669,
                            NearbyRationaleContent(second as NearbyAccessRequest, 0),
                            true
                        ),
                    )
                }
                // Appended in every case, so the list is never empty even when the rationale is
                // hidden.
                listScope.item(content = ScreenLambdas.ScreenLambda03)
                Unit
            }

            4 -> {
                val member = p1 as GroupMember
                val target = first as MutableState<GroupMember?>
                val showSheet = second as MutableState<Boolean>
                // The member is stored before the sheet flag is raised, so anything that reacts to
                // the flag already finds the chosen member.
                target.value = member
                showSheet.value = true
                Unit
            }

            5 -> {
                val duration = p1 as Long
                val surposeState = second as MutableState<Any?>
                val scope = first as CoroutineScope
                val job =
                    ResetAnimationJob(
                        duration,
                        surposeState,
                        null
                    )
                // Each call starts a new ResetAnimationJob in the captured scope, and nothing
                // cancels a job started by an earlier call.
                scope.launch(block = job)
                Unit
            }

            6 -> {
                val query = p1 as String
                val text = second as MutableState<String>
                val state = first as ContactsViewModel
                text.value = query
                // The query text is written before the view model is reset, so the reset happens
                // after the new text is in place.
                state.resetState()
                Unit
            }

            7 -> {
                PermMgr.checkPermissions()
                // The argument is ignored. The permission check runs first, and the captured
                // Context may be null because the cast allows it.
                val hasPermission = LocationOneShot.canAccessNow(first as Context?)
                (second as MutableState<Boolean>).value = hasPermission
                Unit
            }

            8 -> {
                val viewModel = second as PagesViewModel
                val liveState = first as LifecycleOwner
                val observer =
                    GroupScreenLambda(5, viewModel)
                // The observer is added here, and the branch returns a SnapshotDeleteFilter
                // holding the owner, observer and view model rather than Unit.
                liveState.lifecycle.addObserver(observer)
                SnapshotDeleteFilter(
                    liveState,
                    observer,
                    viewModel,
                    5
                )
            }

            9 -> {
                val commandEdit = p1 as b1.g_2
                // Marks the command that is identical by reference to the captured one with " > ".
                // Every other command gets three spaces of the same width, so the lines of a list
                // stay aligned.
                val prefix = if ((first as b1.g_2) === commandEdit) " > " else "   "
                // Only the commit and set-composing commands report the text length instead of the
                // text. Unrecognised subclasses are named by their simple class name, or by a
                // fixed label when they have none.
                val description = when (commandEdit) {
                    is b1.a_2 -> "CommitTextCommand(text.length=${commandEdit.a.b.length}, newCursorPosition=${commandEdit.b})"
                    is b1.v_2 -> "SetComposingTextCommand(text.length=${commandEdit.a.b.length}, newCursorPosition=${commandEdit.b})"
                    is b1.u_2 -> commandEdit.toString()
                    is b1.e_2 -> commandEdit.toString()
                    is b1.f_2 -> commandEdit.toString()
                    is b1.w_2 -> commandEdit.toString()
                    is b1.i_2 -> "FinishComposingTextCommand()"
                    is b1.d_2 -> "DeleteAllCommand()"
                    else -> "Unknown EditCommand: " + (commandEdit::class.simpleName ?: "{anonymous EditCommand}")
                }
                prefix + description
            }

            10 -> {
                val item = second as m.E_2
                val composeState = first as m.H_2
                // The item is passed to c on field a and the flag b is set before the
                // DisposeDispatcher with code 7 is returned.
                composeState.a.c(item)
                composeState.b.value = true
                DisposeDispatcher(
                    composeState,
                    item,
                    7
                )
            }

            11 -> {
                val scope = first as CoroutineScope
                // With CoroutineStart.UNDISPATCHED the block starts running in the calling thread
                // until its first suspension, before launch returns. The branch then returns
                // m.l0_2().
                scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = m.k0_2(second as m.m0_2, null),
                )
                m.l0_2()
            }

            12 -> {
                val child = second as m.m0_2
                val parent = first as m.m0_2
                // The child is added to the parent's list j and the pair is returned in a
                // DisposeDispatcher with code 8. Branches 13, 14, 27 and else follow the same
                // shape with codes 9 to 12.
                parent.j.add(child)
                DisposeDispatcher(
                    parent,
                    child,
                    8
                )
            }

            13 -> {
                DisposeDispatcher(
                    first as m.m0_2,
                    second as m.f0_2,
                    9
                )
            }

            14 -> {
                val record = second as m.i0_2
                val parent = first as m.m0_2
                parent.i.add(record)
                DisposeDispatcher(
                    parent,
                    record,
                    10
                )
            }

            15 -> {
                (first as r.l_2).c(second as r.m_2)
                Unit
            }

            16 -> {
                val drawScope = p1 as L0.K_2
                drawScope.a()
                // Branches 16 and 17 differ only in the first argument passed to H. Kind 17 uses
                // field f of the captured value instead of the value itself.
                u0.e_2.H(drawScope, first as s0.i_2, second as s0.o_2, 0f, null, 60)
                Unit
            }

            17 -> {
                val drawScope = p1 as L0.K_2
                drawScope.a()
                u0.e_2.H(drawScope, (first as s0.F_2).f, second as s0.o_2, 0f, null, 60)
                Unit
            }

            18 -> {
                val isMatch = (p1 as o.f0_2).C(first as C0.c_2)
                val found = second as Ref.BooleanRef
                // Once any call has matched, found stays true. The result is true only while no
                // match has been seen. For example, calls with isMatch false, true and then false
                // return true, false and false.
                val anyMatch = found.element || isMatch
                found.element = anyMatch
                !anyMatch
            }

            19 -> {
                val isMatch = (p1 as o.f0_2).R(first as PointerInputChange)
                val found = second as Ref.BooleanRef
                val anyMatch = found.element || isMatch
                found.element = anyMatch
                !anyMatch
            }

            20 -> {
                (first as r.l_2).c(second as r.j_2)
                Unit
            }

            21 -> {
                (first as q.a_2).a.k(second as q.g_2)
                Unit
            }

            22 -> {
                val scaled = (p1 as q.x_2).a
                val nestedScrollNode = second as q.Y_2
                // The R flag of the node chooses -1f or 1f as the first argument to r0.b_2.f,
                // alongside the value a from the argument.
                val idCompose1 = if (nestedScrollNode.R) r0.b_2.f(-1f, scaled) else r0.b_2.f(1f, scaled)
                // Takes the component of the packed offset that lies along the scroll orientation.
                val labelComposeState = Float.fromBits(
                    (if (nestedScrollNode.N == Orientation.Vertical) idCompose1 and 0xffffffffL else idCompose1 shr 32).toInt()
                )
                val mutableState = first as R.a4_2
                // A value of 0 in field a sends the extracted float straight to b as R.b4_2. Any
                // other value treats b as S.v_2 and passes its e result to S.t_2.a together with
                // its m field.
                when (mutableState.a) {
                    0 -> (mutableState.b as R.b4_2).a(labelComposeState)
                    else -> {
                        val dragState = mutableState.b as S.v_2
                        S.t_2.a(dragState.m, dragState.e(labelComposeState))
                    }
                }
                Unit
            }

            23 -> {
                val offset = p1 as q.x_2
                // Flag b of the offset gives -1f or 1f, and the node's orientation picks the mode
                // passed to r0.b_2.a: 1 for horizontal, 2 otherwise.
                val sign = if (offset.b) -1f else 1f
                val packed = offset.a
                val scaled = r0.b_2.f(
                    sign,
                    if ((second as q.h1_2).d == Orientation.Horizontal) {
                        r0.b_2.a(packed, 0f, 1)
                    } else {
                        r0.b_2.a(packed, 0f, 2)
                    },
                )
                (first as q.e1_2).a(1, scaled)
                Unit
            }

            24 -> {
                val onUpdate = second as q.R1_2
                // The stored value is read and zeroed before the consumer runs, so each amount is
                // delivered once. For example, with e at 3.5 the consumer gets 3.5 and e becomes
                // 0, so a call with no new amount passes 0.
                val e = onUpdate.e
                onUpdate.e = 0f
                (first as (Float) -> Unit).invoke(e)
                Unit
            }

            25 -> {
                val scope = p1 as J0.g0_2
                val placeable = first as q_holder.Holder3
                Unit
            }

            26 -> {
                val drawScope = p1 as J0.g0_2
                val xOffsetDp = first as t.Z_2
                val target = second as J0.h0_2
                // Flag v chooses between the static l call and the member h call. Both receive r
                // and s converted through T.
                if (xOffsetDp.v) {
                    J0.g0_2.l(
                        drawScope,
                        target,
                        drawScope.T(xOffsetDp.r),
                        drawScope.T(xOffsetDp.s),
                    )
                } else {
                    drawScope.h(
                        target,
                        drawScope.T(xOffsetDp.r),
                        drawScope.T(xOffsetDp.s),
                        0f,
                    )
                }
                Unit
            }

            27 -> {
                val subscription = first as t.w0_2
                val item = second as View
                subscription.a(item)
                DisposeDispatcher(
                    subscription,
                    item,
                    11
                )
            }

            28 -> {
                val item = first as w.d_2
                // Each stored reference is used once and then cleared. A second invocation finds
                // both null, and the safe calls then do nothing.
                item.r?.b()
                item.r = null
                val pending = second as w.e_2
                pending.b?.U(Unit)
                pending.b = null
                Unit
            }

            else -> {
                val holder = first as w.P
                // Reached for every kind not listed above. It passes second to i on the holder's
                // field f and returns a DisposeDispatcher with code 12.
                holder.f.i(second)
                DisposeDispatcher(
                    holder,
                    second,
                    12
                )
            }

        }
}
