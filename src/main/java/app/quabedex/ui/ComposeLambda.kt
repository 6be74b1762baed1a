/*
 * Picks one of several drawing bodies by kind (0 to 11, with any other value falling to the last
 * one) and runs it. Each body casts p2 to J_2, reads p3 as an integer bit mask, and takes the data
 * it needs from captured. Most bodies test bits of that mask and, for some, of l, then either emit
 * content or call l.W(). Kinds 5 and 10 instead return a value: a modifier built from two animated
 * floats, and a translated label. Each l.c0 call is closed by an l.q(false) in the same order, and
 * the last body opens with l.g0 and closes with l.q(true), so edits must keep these pairs
 * balanced.
 */
package app.quabedex.ui

import R.F4_2
import R.R4
import R.a3_2
import R.b0_2
import R.c0_2
import R.i1_2
import R.l5
import R.m5
import R.s1_2

import U.D_2

import V.J_2

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable

import app.quabedex.board.BoardComposeHelpers
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMode
import app.quabedex.models.PageDelivery

import app.quabedex.pages.AccessCode
import components.ContextAction
import app.quabedex.pages.UnreadableContent

import i18n.Strings

import m.m0_2

import s0.z_2

import screens.RosterNoticeState

import t.B0_2
import t.E0_2
import t.z0_2

import widgets.ComposableParts

/** Composable lambdas selected by [kind]; [captured] is the value each one closes over. */
class ComposeLambda(val kind: Int, val captured: Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                val color = (p1 as s0.s_2).a
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                // When bits 0x6 of j are both clear, one of them is filled in from l.f(color): 4
                // if that call returns true, else 2. For example, j = 0 with a true result gives m
                // = 4.
                val m = if ((j and 0x6) == 0) {
                    j or (if (l.f(color)) 4 else 2)
                } else j
                // The content runs when l.T accepts; its second argument is false only when bits
                // 0x13 of m equal exactly 0x12.
                if (l.T(m and 0x1, (m and 0x13) != 0x12)) {
                    // The mask passed on is m shifted left by three and cut to 0x70, so m = 4
                    // gives 0x20 and m = 2 gives 0x10.
                    F.o_2.b((captured as D.d_2).c, color, l, (m shl 0x3) and 0x70)
                } else l.W()
                Unit
            }
            1 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                // This uses the same gate as kind 0, but over bits 0x11 and with no extra bit
                // derived from p1; the drawable is passed with a fixed mask of 0x30.
                if (l.T(j and 0x1, (j and 0x11) != 0x10)) {
                    F.u_2.a.a(captured as Drawable, l, 0x30)
                } else l.W()
                Unit
            }
            2 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                if (l.T(j and 0x1, (j and 0x11) != 0x10)) {
                    // This passes the icon of the captured RemoteAction, using the same gate and
                    // mask as kind 1.
                    F.u_2.a.b((captured as RemoteAction).icon, l, 0x30)
                } else l.W()
                Unit
            }
            3 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                // When the gate passes, this delegates to the captured two-argument function with
                // l and a zero mask.
                if (l.T(j and 0x1, (j and 0x11) != 0x10)) {
                    (captured as (Any?, Any?) -> Any?).invoke(l, 0)
                } else l.W()
                Unit
            }
            4 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                if (l.T(j and 0x1, (j and 0x11) != 0x10)) {
                    F4_2.c(captured as f0.e_2, l, 0)
                } else l.W()
                Unit
            }
            5 -> {
                val modifier = p1 as l0.q_2
                val l = p2 as J_2
                l.c0(-1498516085)
                // spatial feeds the scale animation and effects feeds the alpha animation, each
                // looked up through a3_2.t with a D_2 key.
                val spatial = a3_2.t(D_2.FastSpatial, l)
                val effects = a3_2.t(D_2.FastEffects, l)
                val converter = m.d_2.j
                val transition = captured as m0_2
                // Scale follows the current and target state (0.8 when hidden)
                val current = transition.c() as Boolean
                l.c0(-1553362193)
                // For example, shown now with hidden as the target gives a scale animation from
                // 1.0 to 0.8 and, further down, an alpha animation from 1.0 to 0.0.
                val currentScale = if (current) 1.0f else 0.8f
                l.q(false)
                val target = transition.d
                val targetShown = target.value as Boolean
                l.c0(-1553362193)
                val targetScale = if (targetShown) 1.0f else 0.8f
                l.q(false)
                transition.f()
                l.c0(386845748)
                l.q(false)
                val overlayEnter = m.d_2.k(transition, currentScale, targetScale, spatial, converter, l, 196608)
                // Alpha fades between 0 and 1 with the same states
                val currentVisible = transition.c() as Boolean
                l.c0(2073045083)
                val currentAlpha = if (currentVisible) 1.0f else 0.0f
                l.q(false)
                val targetVisible = target.value as Boolean
                l.c0(2073045083)
                val targetAlpha = if (!targetVisible) 0.0f else 1.0f
                l.q(false)
                transition.f()
                l.c0(-281714272)
                l.q(false)
                val overlayExit = m.d_2.k(transition, currentAlpha, targetAlpha, effects, converter, l, 196608)
                // The scale value from overlayEnter fills both the first and second float
                // arguments, and the alpha from overlayExit fills the third; the rest stay at 0f,
                // null and the mask 131064.
                val composed = z_2.q(modifier, (overlayEnter.k.value as Number).toFloat(), (overlayEnter.k.value as Number).toFloat(), (overlayExit.k.value as Number).toFloat(), 0f, null, 131064)
                // This closes the l.c0 opened at the start of the body, and the modifier itself is
                // the lambda's result.
                l.q(false)
                composed
            }
            6 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                // Unlike kinds 0 to 4, l.W() is called only when bits 0x11 equal 0x10 and l.F()
                // also returns true; otherwise the label is drawn.
                if ((j and 0x11) == 0x10 && l.F()) {
                    l.W()
                } else R4.b(BoardComposeHelpers.translateInGroup(l, if ((captured as RosterNoticeState).showChanges) -449876231 else -449875495, if ((captured as RosterNoticeState).showChanges) "Hide changes" else "View changes", l, false), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, l, 0, 0, 0x3FFFE)
                Unit
            }
            7 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                if ((j and 0x11) == 0x10 && l.F()) {
                    l.W()
                } else {
                    val icon = O4.l_2.u()
                    val modifier = l0.n_2.a
                    i1_2.a(icon, null, E0_2.k(modifier, UnreadableContent.iconSize), 0L, l, 432, 8)
                    val code = (captured as AccessCode).code
                    // Only the exact code "group_roster_incomplete" gets "Continue syncing"; any
                    // other code, including an empty one, gets "Try Again".
                    val continueLabel = if (code == "group_roster_incomplete") "Continue syncing" else "Try Again"
                    R4.b(Strings.translate(continueLabel, l), t.d_2.A(modifier, UnreadableContent.iconSpacing, 0f, 0f, 0f, 14), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, l, 0x30, 0, 0x3FFFC)
                }
                Unit
            }
            8 -> {
                val it = p1 as B0_2
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                // This works as in kind 0, except the extra bit comes from l.g(it) on p1.
                val m = if ((j and 0x6) == 0) j or (if (l.g(it)) 4 else 2) else j
                if ((m and 0x13) == 0x12 && l.F()) {
                    l.W()
                } else {
                    val remark = (captured as Contact).remark
                    // A null remark and an empty one are treated alike, so both show the
                    // translated "Remark" text.
                    val remarkOrEmpty = remark ?: ""
                    l.c0(-1800370454)
                    val displayName = if (remarkOrEmpty.length == 0) Strings.translate("Remark", l) else remarkOrEmpty
                    l.q(false)
                    // Placeholder colour while no remark is set
                    val color: Long
                    if (remarkOrEmpty.length == 0) {
                        l.c0(-1800367357)
                        color = (l.k(c0_2.a) as b0_2).s
                    } else {
                        l.c0(-1800365828)
                        color = (l.k(c0_2.a) as b0_2).q
                    }
                    l.q(false)
                    // The colour chosen above is passed as the third argument, and the remaining
                    // parameters stay at zero or null with the mask 0x3FFF8.
                    R4.b(displayName, it.a(l0.n_2.a, true), color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, l, 0, 0, 0x3FFF8)
                }
                Unit
            }
            9 -> {
                val it = p1 as B0_2
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                val m = if ((j and 0x6) == 0) j or (if (l.g(it)) 4 else 2) else j
                if ((m and 0x13) == 0x12 && l.F()) {
                    l.W()
                } else R4.b((captured as Group).name, it.a(l0.n_2.a, true), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, (l.k(m5.a) as l5).j, l, 0, 0, 0x1FFFC)
                Unit
            }
            10 -> {
                val ownRole = p1 as PageDelivery
                val l = p2 as J_2
                l.c0(-1268180955)
                // Broadcast wording applies if either the group mode is BROADCAST or the page role
                // is NOTIFICATION; only a non-broadcast group with any other role gets "Send
                // Hunting Page".
                val label = Strings.translate(
                    if ((captured as GroupMode) == GroupMode.BROADCAST || ownRole == PageDelivery.NOTIFICATION) "Send Broadcast" else "Send Hunting Page",
                    l,
                )
                l.q(false)
                // Unlike the drawing bodies, this one returns the translated String instead of
                // Unit.
                label
            }
            11 -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                if ((j and 0x11) == 0x10 && l.F()) {
                    l.W()
                } else {
                    val modifier = l0.n_2.a
                    l.c0(5004770)
                    val context = captured as Context
                    // The result of l.i(context) and an identity check against V.k_2.a decide
                    // whether a new ContextAction is built and stored with l.n0; otherwise the
                    // value from l.Q() is reused.
                    val changed = l.i(context)
                    val value = l.Q()
                    // Remembered click action, recreated when the context changes
                    val onClose = if (changed || value === V.k_2.a) {
                        ContextAction(context, 2).also { l.n0(it) }
                    } else value
                    l.q(false)
                    // The stored value is cast to Function0 here, so whatever is kept in this slot
                    // must be callable with no arguments.
                    val closeModifier = O4.d_2.L(modifier, false, false, null, onClose as Function0<*>, 7)
                    s1_2.a(ComposableParts.headline, closeModifier, null, ComposableParts.supporting, ComposableParts.leading, null, 0f, 0f, l, 221190, 0x1CC)
                }
                Unit
            }
            else -> {
                val l = p2 as J_2
                val j = (p3 as Number).toInt()
                if ((j and 0x11) == 0x10 && l.F()) {
                    l.W()
                } else {
                    // A 4f spacing and the alignment l0.b_2.m are combined by z0_2.a, and the
                    // result is the first value applied below.
                    val container = t.k_2.g(4f)
                    val rowModifier = l0.n_2.a
                    val arrangement = z0_2.a(container, l0.b_2.m, l, 6)
                    val hashCode = l.T.hashCode()
                    val lFactory = l.m()
                    val modifier2 = l0.a_2.c(l, rowModifier)
                    val factory = L0.g_2.b
                    // l.g0() opens a group that l.q(true) closes at the end; between them, l.S
                    // selects l.l(factory) or l.q0().
                    l.g0()
                    if (l.S) l.l(factory) else {
                        l.q0()
                    }
                    // The five V.r_2 calls apply arrangement, lFactory, hashCode, one call without
                    // a value, and modifier2, each with its own L0.g_2 key and in this order.
                    V.r_2.G(l, arrangement, L0.g_2.f)
                    V.r_2.G(l, lFactory, L0.g_2.e)
                    V.r_2.G(l, hashCode, L0.g_2.g)
                    V.r_2.C(l, L0.g_2.h)
                    V.r_2.G(l, modifier2, L0.g_2.d)
                    val msg = captured as Pair<*, *>?
                    val text = msg?.first as String? ?: ""
                    R4.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, (l.k(m5.a) as l5).n, l, 0, 0, 0x1FFFE)
                    // A null pair or a null second element falls back to the icon from a.a_2.r(),
                    // drawn at 14f beside the text.
                    val icon = msg?.second as y0.f_2? ?: a.a_2.r()
                    i1_2.a(icon, null, E0_2.k(rowModifier, 14f), 0L, l, 432, 8)
                    l.q(true)
                }
                Unit
            }
        }
    }
}
