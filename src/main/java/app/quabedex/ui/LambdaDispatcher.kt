/*
 * Implements a single-argument function whose behaviour is fixed by the integer branch given at
 * construction. The values first and second are captured, and p1 is the call argument. Each branch
 * casts first, second and p1 to the types it expects, so a mismatched pairing fails with
 * ClassCastException when invoked, not when built. Branches with no value return Unit; the others
 * return a Boolean, a String, a copied model or a helper's result. Any unmatched branch number,
 * negative or above 28, falls to the final else.
 */
package app.quabedex.ui

import app.quabedex.ui2.AlertSendReducer
import alerts.ListItemLambda
import alerts.StateUpdateJob
import android.content.Context
import android.view.View
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.lifecycle.LifecycleOwner
import app.quabedex.findme.LocationOneShot
import app.quabedex.models.Group
import app.quabedex.models.GroupMode
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.ApiResult
import app.quabedex.services.PermMgr
import app.quabedex.contacts.CancelSendTarget
import app.quabedex.contacts.Finished
import app.quabedex.contacts.GroupSettingsDraft
import app.quabedex.contacts.PagesViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** Runs one of several small callbacks, chosen by [branch], over [first] and [second]. */
class LambdaDispatcher(val first: Any?, val second: Any?, val branch: Int) : (Any?) -> Any? {
   /**
    * p1 is read only by branches 0 to 4, 7, 8, 15 to 18, 21, 22, 24, 25 and the else case; the
    * other branches ignore it.
    */
   override fun invoke(p1: Any?): Any? {
      return when (branch) {
         // Branch 0 passes the callback a copy of the captured settings with notify set to p1, and
         // does not touch the captured object itself.
         0 -> {
            val enabled = p1 as Boolean
            (first as (PageQuickSettings) -> Unit)(
               (second as PageQuickSettings).copy(notify = enabled)
            )
            Unit
         }

         // Branch 1: the list's first kind always passes, a kind absent from the list (index -1)
         // never passes, and every other kind passes only while the flag is true. For example,
         // with three kinds, index 2 yields the flag's current value.
         1 -> {
            val index = (first as List<*>).indexOf(p1 as IdentityNoticeKind)
            index == 0 || index > 0 && (second as MutableState<Boolean>).value
         }

         // The Finished event reaches the reducer before the result is stored through stateHolder,
         // so the reducer sees completion first for that pageId.
         2 -> {
            val result = p1 as ApiResult
            val pageId = (second as CancelSendTarget).pageId
            val reducer = first as AlertSendReducer
            reducer.onEvent(Finished(pageId))
            reducer.stateHolder.invoke(pageId, result)
            Unit
         }

         // Branch 3 adds one item built around the click callback, then list.size items driven by
         // ListKeyLambda, IndexedListGetter and ListItemLambda over the same list.
         3 -> {
            val scope = p1 as LazyListScope
            val onClick = second as () -> Unit
            scope.item(content = f0.e_2(1123525084, F.m_2(8, onClick), true))

            val list = first as List<*>
            scope.items(
               list.size,
               A.h0_2(ListKeyLambda(7), list, 8),
               IndexedListGetter(2, list),
               f0.e_2(802480018, ListItemLambda(0, list), true),
            )
            Unit
         }

         // launch returns as soon as the StateUpdateJob coroutine is started on the captured
         // scope, so this branch does not wait for the job to finish.
         4 -> {
            (first as CoroutineScope).launch(
               block = StateUpdateJob(p1 as Long, second as MutableState<*>, null)
            )
            Unit
         }

         // Permissions are checked before the flag is written from LocationOneShot.canAccessNow
         // for the captured Context.
         5 -> {
            PermMgr.checkPermissions()
            (second as MutableState<Boolean>).value = LocationOneShot.canAccessNow(first as Context)
            Unit
         }

         // The observer is registered on the owner's lifecycle before owner, observer and view
         // model go to S.a_2, and that call's result is returned.
         6 -> {
            val viewModel = second as PagesViewModel
            val observer = Q1.a_2(5, viewModel)
            val owner = first as LifecycleOwner
            owner.lifecycle.addObserver(observer)
            S.a_2(owner, observer, viewModel, 5)
         }

         // Branch 7 formats one edit command as a line. The captured command is compared by
         // identity (===), not equality. It gets a " > " marker, while others get three spaces, so
         // the lines stay aligned. Text commands report only text length and cursor position,
         // never the text itself.
         7 -> {
            val command = p1 as EditCommand
            val marker = if (first as EditCommand === command) " > " else "   "
            val description = when (command) {
               is CommitTextCommand ->
                  "CommitTextCommand(text.length=" + command.text.length +
                          ", newCursorPosition=" + command.newCursorPosition + ')'

               is SetComposingTextCommand ->
                  "SetComposingTextCommand(text.length=" + command.text.length +
                          ", newCursorPosition=" + command.newCursorPosition + ')'

               is b1.u_2 -> command.toString()
               is b1.e_2 -> command.toString()
               is b1.f_2 -> command.toString()
               is b1.w_2 -> command.toString()
               is FinishComposingTextCommand -> "FinishComposingTextCommand()"
               is DeleteAllCommand -> "DeleteAllCommand()"
               else ->
                  "Unknown EditCommand: " + (command::class.simpleName ?: "{anonymous EditCommand}")
            }
            marker + description
         }

         // A null settings value keeps the group's existing pageSettings; the mode always comes
         // from the draft's integer through GroupMode.fromInt.
         8 -> {
            val group = p1 as Group
            val mode = GroupMode.fromInt((first as GroupSettingsDraft).mode)
            val settings = second as PageQuickSettings?
            group.copy(
               mode = mode,
               pageSettings = settings ?: group.pageSettings,
            )
         }

         // Branches 9, 11, 13, 26 and 28 first act on the first value with the second, then return
         // A.b1_2 over the same pair, passing 7, 8, 10, 11 and 12 respectively. Branch 12 passes 9
         // with no step before it.
         9 -> {
            val holder = first as m.H_2
            val entry = second as m.E_2
            holder.a.c(entry)
            holder.b.value = true
            A.b1_2(holder, entry, 7)
         }

         // Under UNDISPATCHED the launched block runs on the current thread up to its first
         // suspension before launch returns, and only then is m.l0_2 called for the return value.
         10 -> {
            (first as CoroutineScope).launch(
               start = CoroutineStart.UNDISPATCHED,
               block = m.k0_2(second as m.m0_2, null),
            )
            m.l0_2()
         }

         11 -> {
            val parent = first as m.m0_2
            val child = second as m.m0_2
            parent.j.add(child)
            A.b1_2(parent, child, 8)
         }

         12 -> A.b1_2(first as m.m0_2, second as m.f0_2, 9)

         13 -> {
            val parent = first as m.m0_2
            val child = second as m.i0_2
            parent.i.add(child)
            A.b1_2(parent, child, 10)
         }

         14 -> {
            (first as r.m_2).c(second as r.n_2)
            Unit
         }

         // Branches 15 and 16 differ only in the first argument: 15 passes first itself, 16 passes
         // its field f. Both call a on the scope before u0.e_2.I.
         15 -> {
            val scope = p1 as L0.K_2
            scope.a()
            u0.e_2.I(scope, first as s0.i_2, second as s0.o_2, 0.0f, null, 60)
            Unit
         }

         16 -> {
            val scope = p1 as L0.K_2
            scope.a()
            u0.e_2.I(scope, (first as s0.F_2).f, second as s0.o_2, 0.0f, null, 60)
            Unit
         }

         // The call's boolean is ORed into the shared BooleanRef and the negation is returned.
         // Once any call sharing the ref has returned true, this and every later call returns
         // false.
         17 -> {
            val consumed = (p1 as o.f0_2).C(first as C0.c_2)
            val anyConsumed = second as Ref.BooleanRef
            val result = anyConsumed.element || consumed
            anyConsumed.element = result
            !result
         }

         // This is the same accumulation as branch 17, using S with an F0.y_2 argument.
         18 -> {
            val consumed = (p1 as o.f0_2).S(first as F0.y_2)
            val anyConsumed = second as Ref.BooleanRef
            val result = anyConsumed.element || consumed
            anyConsumed.element = result
            !result
         }

         19 -> {
            (first as r.m_2).c(second as r.k_2)
            Unit
         }

         20 -> {
            (first as q.a_2).a.k(second as q.g_2)
            Unit
         }

         // The vertical axis reads the low 32 bits of the scaled value as a float and the
         // horizontal axis reads the high 32 bits. A target.a of 0 sends the length to one
         // handler; any other value sends it through state.e to S.t_2.
         21 -> {
            val delta = (p1 as q.x_2).a
            val node = second as q.Y_2
            val scaled = if (node.R) r0.d_2.f(-1.0f, delta) else r0.d_2.f(1.0f, delta)
            // Takes the component of the packed offset that lies on the node's axis.
            val length = Float.fromBits(
               (if (node.N == Orientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
            )
            val target = first as R.l4_2
            when (target.a) {
               0 -> (target.b as R.m4_2).a(length)
               else -> {
                  val state = target.b as S.v_2
                  S.t_2.a(state.m, state.e(length))
               }
            }
            Unit
         }

         22 -> {
            val drag = p1 as q.x_2
            // The sign is -1 when drag.b is true, else 1; any orientation other than Horizontal
            // takes the r0.d_2.a call with 2.
            val sign = if (drag.b) -1.0f else 1.0f
            val orientation = (second as q.i1_2).d
            val delta = drag.a
            val offset = r0.d_2.f(
               sign,
               if (orientation == Orientation.Horizontal) r0.d_2.a(delta, 0.0f, 1) else r0.d_2.a(delta, 0.0f, 2),
            )
            (first as q.f1).a(1, offset)
            Unit
         }

         23 -> {
            val state = second as q.S1_2
            val pending = state.e
            // The pending value is reset to zero before the callback runs, so a call made from
            // inside the callback reads zero and the same amount is not delivered twice.
            state.e = 0.0f
            (first as (Float) -> Unit)(pending)
            Unit
         }

         24 -> {
            val scope = p1 as J0.g0_2
            val node = first as t.n0_2
            val placeable = second as J0.h0_2
            // Branches 24 and 25 share one shape: the node's flag (t here, v in 25) picks
            // J0.g0_2.l or scope.h. Both get r and s converted through scope.U; only scope.h takes
            // the extra 0.0f.
            if (node.t) {
               J0.g0_2.l(scope, placeable, scope.U(node.r), scope.U(node.s))
            } else {
               scope.h(placeable, scope.U(node.r), scope.U(node.s), 0.0f)
            }
            Unit
         }

         25 -> {
            val scope = p1 as J0.g0_2
            val node = first as t.p0_2
            val placeable = second as J0.h0_2
            if (node.v) {
               J0.g0_2.l(scope, placeable, scope.U(node.r), scope.U(node.s))
            } else {
               scope.h(placeable, scope.U(node.r), scope.U(node.s), 0.0f)
            }
            Unit
         }

         26 -> {
            val insets = first as t.R0_2
            val view = second as View
            insets.a(view)
            A.b1_2(insets, view, 11)
         }

         27 -> {
            val node = first as w.d_2
            // Each reference is used and then nulled, so a repeated invocation finds both null and
            // the ?. calls do nothing.
            node.r?.b()
            node.r = null
            val holder = second as w.e_2
            holder.b?.P(Unit)
            holder.b = null
            Unit
         }

         28 -> {
            val holder = first as w.N
            holder.f.i(second)
            A.b1_2(holder, second, 12)
         }

         else -> {
            // For any unmatched branch, p1 must be a Map; the result is a new w.N built from
            // first, the map and second.
            val map = p1 as Map<*, *>
            w.N(first as i0.g_2, map, second as i0.d_2)
         }
      }
   }

   /**
    * This constructor is for branch 23, and its arguments are swapped: the resolver becomes first,
    * the callback given the pending float, and the q.S1_2 becomes second.
    */
   constructor(first: q.S1_2, factoryResolver: (Any?) -> Any?) : this(factoryResolver, first, 23)
}
