/*
 * Dispatches one of many small callbacks by index. invoke casts its argument and captured value to
 * the types the chosen branch expects, then does one of three things: performs a side effect,
 * returns a computed value, or returns a disposer for an effect it has just started. Branches that
 * take a V.C_2 start work at once, such as showing a dialog, starting a page alert, forcing
 * keepScreenOn or refreshing auth state. They then return an EffectDisposer or
 * KeepScreenOnDisposer built from the same capture. The secondary constructor builds branch 5,
 * which forwards a node's stored lambda to another CompositionLambda.
 */
package app.layout

import R.P1_2
import R.h5
import R.m2

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.viewModelScope

import app.quabedex.models.Page
import app.quabedex.services.BlockedIncomingPage
import app.quabedex.services.PageAlertMgr

import app.quabedex.contacts.AuthViewModel
import contacts.CooldownCoroutine
import contacts.DisposableTarget

import ui.ItemContentLambda
import ui.KeepScreenOnDisposer

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Several lambda bodies in one class: [index] selects the body, [capture] holds its captured value.
 */
class CompositionLambda(
    @JvmField val index: Int,
    @JvmField val capture: Any?,
) : (Any?) -> Any? {

    /**
     * Creates branch 5 with target as the capture; tag is not stored and serves only to select
     * this overload.
     */
    constructor(target: CompositionLambda, tag: ConstructorTag?) : this(5, target)

    /**
     * Each branch casts arg and capture without checks, so an index paired with the wrong kind of
     * capture throws ClassCastException; branches with no result return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (index) {
            0 -> {
                (arg as T0.B_2).a(
                    L.d0_2.c,
                    L.c0_2(A.j0_2.Cursor, (capture as L.s_2).a(), L.b0_2.Middle, true)
                )
                return Unit
            }

            1 -> {
                var floatValue = arg as Float
                val position = capture as A.g1_2
                val offset = position.a
                val newOffset = offset.g() + floatValue
                val maximum = position.b
                // Clamp the consumed delta so the offset stays within [0, maximum].
                if (newOffset > maximum.g()) {
                    floatValue = maximum.g() - offset.g()
                } else if (newOffset < 0.0f) {
                    floatValue = -offset.g()
                }
                offset.h(offset.g() + floatValue)
                // Returns the delta actually applied. Example: offset 90, maximum 100, requested
                // 15 gives 10 and leaves the offset at 100. Example: offset 5, requested -8 gives
                // -5 and leaves the offset at 0.
                return floatValue
            }

            2 -> {
                val drawScope = arg as u0.e_2
                val canvas = drawScope.A().b()
                // The packed size holds the width in the high 32 bits and the height in the low 32 bits.
                val width = Float.fromBits((drawScope.e() shr 32).toInt()).toInt()
                // Float.toInt truncates, so a draw area 99.7 wide gives bounds from 0 to 99.
                val height = Float.fromBits((drawScope.e() and 0xffffffffL).toInt()).toInt()
                val drawable = capture as Drawable
                drawable.setBounds(0, 0, width, height)
                // The bounds are reset just before every draw, so the drawable always fills the
                // current draw area even after a resize.
                drawable.draw(s0.c_2.a(canvas))
                return Unit
            }

            3 -> {
                val scope = arg as C.a_2
                val node = capture as G.c_2
                node.t.invoke(scope, L0.l_2.h(node, AndroidCompositionLocals_androidKt.b))
                return Unit
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val action = arg as (C.a_2) -> Any?
                action.invoke(capture as C.a_2)
                return Unit
            }

            5 -> {
                val node = arg as L0.H0
                // Any node that is not a G.a_2 throws instead of being skipped.
                if (node !is G.a_2) {
                    throw IllegalStateException("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
                }
                // Passes the node's own r lambda to the wrapped CompositionLambda, then always
                // returns true.
                val rVar: CompositionLambda = node.r
                (capture as CompositionLambda).invoke(rVar)
                return true
            }

            6 -> {
                arg as V.C_2
                // The argument is only type-checked; the returned disposer (variant 2) carries the
                // captured value.
                return EffectDisposer(2, capture as H.d_2)
            }

            7 -> {
                (capture as J.B_2).a(arg as b1.g_2)
                return Unit
            }

            8 -> {
                val change = arg as F0.y_2
                val changeId = change.c
                // change.a() runs only when the captured object's i accepts the change's c value.
                if ((capture as L.p_2).i(changeId)) {
                    change.a()
                }
                return Unit
            }

            9 -> {
                // Clears the shared flag whenever the nested string is non-empty. Nothing here
                // sets it back to true, so once cleared it stays false.
                if ((arg as L.D_2).f.a.a.b.length > 0) {
                    (capture as Ref.BooleanRef).element = false
                }
                return Unit
            }

            10 -> {
                val layerScope = arg as s0.K_2
                val floatValue = ((capture as m.c_2).d() as Number).toFloat()
                val numerator = m2.d(layerScope, floatValue)
                val denominator = m2.e(layerScope, floatValue)
                // Scales by the ratio of the two m2 results for the current value, falling back to
                // 1.0 when the denominator is zero. For example, 3 and 4 give 0.75.
                layerScope.i(if (denominator != 0.0f) numerator / denominator else 1.0f)
                layerScope.o(m2.c)
                return Unit
            }

            11 -> {
                arg as V.C_2
                val dialog: Dialog = capture as P1_2
                // The dialog is shown as soon as the effect runs, and the returned disposer
                // (variant 6) holds the same dialog.
                dialog.show()
                return EffectDisposer(6, dialog)
            }

            12 -> {
                var range = arg as W0.e_2
                val item = range.a as W0.b_2
                val style = capture as W0.L_2
                // Sets the captured style only where item.b is null, keeping a and c. A W0.m_2
                // returns at once; a W0.l_2 replaces range and falls through. Any other item, or
                // one already styled, leaves range as given.
                if (item is W0.m_2) {
                    if (item.b == null) {
                        return W0.e_2.a(range, W0.m_2(item.a, style, item.c), 0, 14)
                    }
                }
                if (item is W0.l_2) {
                    if (item.b == null) {
                        range = W0.e_2.a(range, W0.l_2(item.a, style, item.c), 0, 14)
                    }
                }
                return range
            }

            13 -> {
                arg as V.C_2
                return EffectDisposer(7, capture as h5)
            }

            14 -> {
                (arg as s0.K_2).c(((capture as m.i0_2).k.value as Number).toFloat())
                return Unit
            }

            15 -> {
                val receiver = arg as T0.B_2
                val progress = capture as S.T_2
                // Reports nothing when progress is zero or negative; otherwise it calls progress
                // again to read the value it reports within 0..1.
                if (progress.invoke() > 0.0f) {
                    T0.y_2.f(receiver, T0.j_2(progress.invoke(), 0.0f..1.0f, 0))
                }
                return Unit
            }

            16 -> {
                (capture as V.q_2).x(arg)
                return Unit
            }

            17 -> {
                val recomposer = capture as V.E0_2
                val cause = arg as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed", cause)
                // The job check and the state change happen together under recomposer.c.
                synchronized(recomposer.c) {
                    val job = recomposer.d
                    // With a live job, the state moves to ShuttingDown and the job is cancelled,
                    // leaving the last step to a completion handler. Without one, the cancellation
                    // is stored in e and the state goes straight to ShutDown.
                    if (job != null) {
                        recomposer.u.value = V.y0_2.ShuttingDown
                        job.cancel(cancellation)
                        recomposer.r = null
                        job.invokeOnCompletion(PairCaptureLambda(recomposer, cause, 25))
                    } else {
                        recomposer.e = cancellation
                        recomposer.u.value = V.y0_2.ShutDown
                    }
                }
                return Unit
            }

            18 -> {
                val manager = capture as V.L0_2
                // f must be set here; the !! throws NullPointerException otherwise.
                val collector = manager.f!!
                if (manager.f != collector) {
                    V.r0_2.b("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                val watchSet = manager.e
                val soleObject = manager.c
                // A single watched object lives in c until a second one arrives; then both move
                // into the set e and c is cleared. Example: the first call stores A in c; the
                // second builds {A, B} and nulls c; later calls only add to the set.
                if (watchSet == null) {
                    if (soleObject == null) {
                        manager.c = arg
                    } else {
                        j.T_2.a
                        val newSet = j.L_2()
                        newSet.a(soleObject)
                        newSet.a(arg)
                        manager.e = newSet
                        manager.c = null
                    }
                } else {
                    if (soleObject != null) {
                        V.r0_2.b("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    watchSet.a(arg)
                }
                return Unit
            }

            19 -> {
                val marker = arg as S2.d_2
                // Returns the first V3.Y_2 in j whose b equals the marker under equals, or null if
                // none match.
                for (element in (capture as V3.n_2).j) {
                    val entry = element as V3.G_2
                    if (entry is V3.Y_2 && entry.b == marker) {
                        return entry
                    }
                }
                return null
            }

            20 -> {
                // A collection that contains itself prints "(this Collection)" instead of
                // recursing into its own toString.
                return if (arg === capture as Y3.a_2) "(this Collection)" else arg.toString()
            }

            21 -> {
                val entry = arg as Map.Entry<*, *>
                val map = capture as Y3.f_2
                val builder = StringBuilder()
                val key = entry.key
                // The same guard applies to maps: a key or value identical to the map prints as
                // "(this Map)", giving for example "k=(this Map)". A null key or value prints as
                // "null".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }

            22 -> {
                arg as V.C_2
                val page = capture as Page
                // The alert starts when the effect is entered, keyed by page id and expiry;
                // disposer variant 8 keeps the page.
                PageAlertMgr.startAlert(page.id, page.expiresAt)
                return EffectDisposer(8, page)
            }

            23 -> {
                arg as V.C_2
                val page = capture as BlockedIncomingPage
                // This is the blocked-page variant of the previous branch: it uses pageId and
                // returns disposer variant 9.
                PageAlertMgr.startAlert(page.pageId, page.expiresAt)
                return EffectDisposer(9, page)
            }

            24 -> {
                arg as A.u0_2
                q0.l_2.a(capture as q0.l_2)
                return Unit
            }

            25 -> {
                val request = arg as a1.r_2
                val base = request.b
                // Copies the request with its first field set to null, then returns d from the
                // captured object's result for that copy.
                val copy = a1.r_2(null, base, request.c, request.d, request.e)
                return (capture as a1.e_2).a(copy).d
            }

            26 -> {
                arg as V.C_2
                val view = capture as View
                // Saves the previous keepScreenOn value before forcing it on, and hands both the
                // view and that value to the disposer.
                val keepScreenOn = view.keepScreenOn
                view.keepScreenOn = true
                return KeepScreenOnDisposer(view, keepScreenOn)
            }

            27 -> {
                arg as V.C_2
                return EffectDisposer(10, capture as DisposableTarget)
            }

            28 -> {
                arg as V.C_2
                val viewModel = capture as AuthViewModel
                // The keys are compared by identity. If the provider returns the very same object
                // as lastKey, the cached items are reloaded, messages are cleared and the cooldown
                // restarts; any other key triggers a full refresh().
                if (viewModel.lastKey === viewModel.keyProvider.invoke()) {
                    viewModel.uiState.update { state ->
                        state.copy(
                            items = viewModel.itemsProvider.invoke(),
                            errorMessage = null,
                            infoMessage = null,
                            cooldownRemaining = viewModel.repository.cooldownRemaining,
                        )
                    }
                    // Cancels the job held in cooldownJob before launching a new one, so the
                    // replaced job does not run alongside it.
                    viewModel.cooldownJob?.cancel(null)
                    viewModel.cooldownJob = viewModel.viewModelScope.launch(block = CooldownCoroutine(viewModel, null))
                } else {
                    viewModel.refresh()
                }
                // Both paths return the same disposer variant 12 for the view model.
                return EffectDisposer(12, viewModel)
            }

            else -> {
                // The list is wrapped in Y3.C_2, whose a() gives the item count; the content-type
                // and item-content lambdas share this wrapper.
                val listScope = arg as v.p_2
                val items = capture as List<*>
                val itemsView = Y3.C_2(items)
                val count = itemsView.a()
                val contentType = ItemLambda(4, itemsView)
                val itemContent = ItemContentLambda(2, itemsView)
                val composable = f0.e_2(802480018, itemContent, true)
                (listScope as v.g_2).b(count, null, contentType, composable)
                return Unit
            }
        }
    }
}
