/*
 * Packs many small one-argument callbacks into one function class. The kind number picks a branch
 * of invoke, and captured holds the one object that branch needs. Each branch casts p1 and
 * captured to the types it expects, so a kind must be paired with a matching captured value or the
 * cast fails with a ClassCastException. Branches return Unit, a computed value such as a clamped
 * scroll delta, a string or a break position, or an EffectDisposer built around the captured
 * object after starting some effect.
 */
package app.main

import R.O1_2
import R.g5
import R.l2_2

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.Window

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import app.quabedex.models.Page
import app.quabedex.services.BlockedIncomingPage
import app.quabedex.services.PageAlertMgr

import java.text.BreakIterator

class ActionLambda(@JvmField val kind: Int, @JvmField val captured: Any?) : (Any?) -> Any? {

    /**
     * Builds kind 5 with callback as the captured value, so invoke later forwards each checked
     * node's r field to that callback.
     */
    constructor(callback: ActionLambda, traversal: NodeTraversal) : this(5, callback)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (p1 as T0.B_2).a(
                    L.c0_2.c,
                    L.b0_2(HandleKind.Cursor, (captured as L.s_2).a(), L.a0_2.Middle, true)
                )
                Unit
            }
            1 -> {
                // Clamps the requested delta so that offset.g() plus delta stays between 0 and
                // maxOffset.g(), passes it to offset.h and returns the clamped delta. Example:
                // offset 90, max 100 and delta 25 give newOffset 115, so delta becomes 10 and 10
                // is returned; offset 5 with delta -20 returns -5.
                var delta = p1 as Float
                val position = captured as ScrollSizeState
                val offset = position.offset
                val newOffset = offset.g() + delta
                val maxOffset = position.maxOffset
                if (newOffset > maxOffset.g()) {
                    delta = maxOffset.g() - offset.g()
                } else if (newOffset < 0f) {
                    delta = -offset.g()
                }
                offset.h(offset.g() + delta)
                delta
            }
            2 -> {
                val scope = p1 as u0.d_2
                val canvas = scope.D().c()
                // scope.e() packs two Float bit patterns in one Long: the high 32 bits hold the
                // width and the low 32 bits the height, each truncated to Int for the drawable
                // bounds.
                val width = Float.fromBits((scope.e() shr 32).toInt()).toInt()
                val height = Float.fromBits((scope.e() and 0xffffffffL).toInt()).toInt()
                val drawable = captured as Drawable
                drawable.setBounds(0, 0, width, height)
                drawable.draw(s0.c_2.a(canvas))
                Unit
            }
            3 -> {
                val scope = p1 as C.a_2
                val node = captured as G.c_2
                node.t.invoke(scope, L0.l_2.h(node, AndroidCompositionLocals_androidKt.b))
                Unit
            }
            4 -> {
                (p1 as (Any?) -> Any?).invoke(captured as C.a_2)
                Unit
            }
            5 -> {
                val node = p1 as L0.H0
                if (node !is G.a_2) {
                    throw IllegalStateException("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
                }
                val callback = node.r
                (captured as ActionLambda).invoke(callback)
                true
            }
            6 -> {
                p1 as V.C_2?
                EffectDisposer(2, captured as H.d_2)
            }
            7 -> {
                val value = p1 as b1.g_2
                (captured as J.B_2).a(value)
                Unit
            }
            8 -> {
                val change = p1 as F0.y_2
                val position = change.c
                if ((captured as L.p_2).i(position)) {
                    change.a()
                }
                Unit
            }
            9 -> {
                // The flag d is cleared only when the nested text has at least one character; an
                // empty text leaves it unchanged.
                if ((p1 as L.C_2).f.a.a.b.length > 0) {
                    (captured as kotlin.jvm.internal.r_2).d = false
                }
                Unit
            }
            10 -> {
                val scope = p1 as s0.K_2
                val value = ((captured as m.c_2).d() as Number).toFloat()
                val numerator = l2_2.d(scope, value)
                val denominator = l2_2.e(scope, value)
                // Divides l2_2.d by l2_2.e for the captured value and falls back to 1 when the
                // divisor is zero, so 3 over 0 gives 1f and 3 over 2 gives 1.5f; scope.p then
                // always gets l2_2.c.
                scope.i(if (denominator != 0f) numerator / denominator else 1f)
                scope.p(l2_2.c)
                Unit
            }
            11 -> {
                p1 as V.C_2?
                val dialog: Dialog = captured as O1_2
                dialog.show()
                EffectDisposer(6, dialog)
            }
            12 -> {
                var range = p1 as W0.e_2<*>
                val annotation = range.a as W0.b_2
                val styles = captured as W0.M
                // Only W0.m_2 or W0.l_2 annotations whose b is null are rebuilt, with the captured
                // styles in place of b and a and c kept; any other range comes back unchanged.
                if (annotation is W0.m_2 && annotation.b == null) {
                    return W0.e_2.a(range, W0.m_2(annotation.a, styles, annotation.c), 0, 14)
                }
                if (annotation is W0.l_2 && annotation.b == null) {
                    range = W0.e_2.a(range, W0.l_2(annotation.a, styles, annotation.c), 0, 14)
                }
                range
            }
            13 -> {
                p1 as V.C_2?
                EffectDisposer(7, captured as g5)
            }
            14 -> {
                (p1 as s0.K_2).c(((captured as m.i0_2).k.value as Number).toFloat())
                Unit
            }
            15 -> {
                val receiver = p1 as T0.B_2
                val progress = captured as S.T_2
                // Nothing is applied while progress is zero or negative; progress is read twice,
                // once for the test and once for the T0.j_2 value with range 0 to 1.
                if (progress.invoke() > 0f) {
                    T0.y_2.f(receiver, T0.j_2(progress.invoke(), r4.a_2(0f, 1f), 0))
                }
                Unit
            }
            16 -> {
                (captured as V.q_2).x(p1)
                Unit
            }
            17 -> {
                val recomposer = captured as V.E0_2
                val cause = p1 as Throwable?
                val cancellation = w4.A_2.a("Recomposer effect job completed", cause)
                // Both branches run under the lock on recomposer.c. With a job present, the state
                // becomes ShuttingDown, the job is cancelled with the cancellation, r is cleared
                // and a CompletionLambda is registered on the job. With no job, the cancellation
                // is stored in e and the state goes straight to ShutDown.
                synchronized(recomposer.c) {
                    val job = recomposer.d
                    if (job != null) {
                        recomposer.u.k(null, V.y0_2.ShuttingDown)
                        job.b(cancellation)
                        recomposer.r = null
                        job.h(CompletionLambda(recomposer, cause, 25))
                    } else {
                        recomposer.e = cancellation
                        recomposer.u.k(null, V.y0_2.ShutDown)
                    }
                }
                Unit
            }
            18 -> {
                val manager = captured as V.L0_2
                val subscription = manager.f!!
                if (manager.f != subscription) {
                    V.r0_2.b("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                val watchSet = manager.e
                val sole = manager.c
                // The first watched object goes into c. The second moves both objects into a new
                // set in e and clears c, and later objects are added to that set, so c stays null
                // once e exists.
                if (watchSet == null) {
                    if (sole == null) {
                        manager.c = p1
                    } else {
                        j.T_2.a
                        val set = j.L_2<Any?>()
                        set.a(sole)
                        set.a(p1)
                        manager.e = set
                        manager.c = null
                    }
                } else {
                    if (sole != null) {
                        V.r0_2.b("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    watchSet.a(p1)
                }
                Unit
            }
            19 -> {
                val marker = p1 as T2.d_2
                var found: Any? = null
                // Linear search over captured.j for the first W3.Y_2 whose b equals the marker;
                // the result is null when none matches.
                for (item in (captured as W3.n_2).j) {
                    val element = item as W3.G_2
                    if (element is W3.Y_2 && element.b == marker) {
                        found = item
                        break
                    }
                }
                found as W3.Y_2?
            }
            // An element that is the collection itself prints as a placeholder instead of
            // recursing into its own toString.
            20 -> if (p1 === (captured as Z3.a_2)) "(this Collection)" else p1.toString()
            21 -> {
                val entry = p1 as Map.Entry<*, *>
                val map = captured as Z3.f_2
                val builder = StringBuilder()
                val key = entry.key
                // Each side of the entry is checked for being the map itself, so a map holding
                // itself under key k prints as k=(this Map).
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            22 -> {
                val request = p1 as a1.r_2
                val copy = a1.r_2(null, request.b, request.c, request.d, request.e)
                (captured as a1.e_2).a(copy).d
            }
            23 -> {
                p1 as V.C_2
                val window = captured as Window?
                if (window != null) {
                    val sdk = Build.VERSION.SDK_INT
                    // Values are picked by SDK level: 3 from level 30, 1 from 28 and none below.
                    // cutoutMode is applied only from 28 and the fit-insets types only from 30.
                    val cutoutMode: Int? = when {
                        sdk >= 30 -> 3
                        sdk >= 28 -> 1
                        else -> null
                    }
                    val insetTypes: Int? = if (sdk >= 30) 0 else null
                    window.setLayout(-1, -1)
                    window.addFlags(-2147417856)
                    window.clearFlags(2)
                    window.setSoftInputMode(16)
                    val barColor = s0.s_2.k
                    window.statusBarColor = s0.z_2.C(barColor)
                    window.navigationBarColor = s0.z_2.C(barColor)
                    val attributes = window.attributes
                    if (sdk >= 28 && cutoutMode != null) {
                        D1.b_2.u(attributes, cutoutMode)
                    }
                    if (sdk >= 30) {
                        attributes.setFitInsetsTypes(insetTypes ?: 0)
                    }
                    // The edited attributes object is assigned back so the window applies the
                    // changed layout parameters.
                    window.attributes = attributes
                }
                a2.h0_2()
            }
            24 -> {
                p1 as Int
                val next = (captured as BreakIterator).next()
                // BreakIterator.next returns -1 (BreakIterator.DONE) when no boundary is left,
                // which becomes null here.
                if (next != -1) next else null
            }
            25 -> {
                p1 as V.C_2
                val page = captured as Page
                // The alert starts with the page's id and expiry as soon as this runs, and the
                // returned EffectDisposer holds the page.
                PageAlertMgr.startAlert(page.id, page.expiresAt)
                EffectDisposer(8, page)
            }
            26 -> {
                p1 as V.C_2
                val blocked = captured as BlockedIncomingPage
                PageAlertMgr.startAlert(blocked.pageId, blocked.expiresAt)
                EffectDisposer(9, blocked)
            }
            27 -> {
                p1 as KeyboardActionScope
                q0.l_2.a(captured as q0.l_2)
                Unit
            }
            28 -> {
                p1 as V.C_2
                val view = captured as View
                val keepScreenOn = view.keepScreenOn
                // The view's previous keepScreenOn value is read before forcing it to true, and it
                // is passed with the view to b2.w_2, whose result is returned.
                view.keepScreenOn = true
                b2.w_2(view, keepScreenOn)
            }
            else -> {
                p1 as V.C_2
                EffectDisposer(10, captured as d2.d_2)
            }
        }
    }
}
