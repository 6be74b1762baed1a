package app.quabedex.actions

import R.G4_2
import R.S4_2
import R.b0_2
import R.b3_2
import R.c0_2
import R.j1_2
import R.m5
import R.n5
import R.t1
import S.t0_2
import U.D_2
import V.J_2
import V.a1_2
import W0.O
import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import app.quabedex.board.Labels
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.GroupMode
import app.quabedex.models.PageDelivery
import components.Buttons
import components.ContextAction
import components.ErrorInfo
import components.Spacing
import content.ChangelogContent
import content.ListItemContent
import i18n.Strings
import m.W_2
import m.i0_2
import m.m0_2
import m.q0_2
import s0.z_2
import state.ChangesState
import t.A0_2
import t.B0_2
import t.E0_2
import t.j0_2
import t.x_2
import t.z0_2

// Runs one of several composable bodies, selected by kind, with its captured value.
class ComposeLambda(val kind: Int, val captured: Any?) : l4.f_2 {
    /**
     * Chooses a branch by kind. Every branch casts p2 to V.l_2 and p3 to Number, and casts
     * captured to the type that branch expects, so pairing a kind with a captured value of another
     * type throws ClassCastException. Kinds 5 and 11 return a computed value (a modifier and a
     * translated String). Every other branch returns X3.p_2.a, and any kind outside 0 to 12 takes
     * the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val color = (p1 as s0.s_2).a
                val composer = p2 as V.l_2
                var changed = (p3 as Number).toInt()
                // When both bits under mask 6 (values 2 and 4) are clear, they are filled from
                // composer.f(color): 4 if it returns true, otherwise 2. For example, changed 0
                // becomes 4 or 2, while changed 4 is left as it is.
                if (changed and 6 == 0) {
                    changed = changed or if ((composer as J_2).f(color)) 4 else 2
                }
                val composerImpl = composer as J_2
                // The second argument is false only when changed and 0x13 is exactly 18. Changed
                // 18 or 22 both give 18 and so false, while changed 20 gives 16 and so true.
                if (composerImpl.T(changed and 1, changed and 0x13 != 18)) {
                    // The captured value must be a D.d_2, and its c field is passed along with the
                    // color. The bits of changed worth 2, 4 and 8 are shifted to 16, 32 and 64 and
                    // all other bits are dropped, so changed 4 becomes 32.
                    o_2.b((captured as D.d_2).c, color, composer, changed shl 3 and 0x70)
                } else {
                    composerImpl.W()
                }
                return X3.p_2.a
            }
            1 -> {
                (p1 as s0.s_2).a
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                val composerImpl = composer as J_2
                // Unlike kind 0, changed is not widened first, so the mask is 0x11 and the test is
                // false only at exactly 16. Changed 16 gives false, and 17 gives 17 and so true.
                if (composerImpl.T(changed and 1, changed and 0x11 != 16)) {
                    // The captured value must be a Drawable. The constant 48 is passed whatever
                    // changed holds.
                    u_2.a.a(captured as Drawable, composer, 48)
                } else {
                    composerImpl.W()
                }
                return X3.p_2.a
            }
            2 -> {
                (p1 as s0.s_2).a
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                val composerImpl = composer as J_2
                if (composerImpl.T(changed and 1, changed and 0x11 != 16)) {
                    // Only the icon of the captured RemoteAction is passed on, read through
                    // RemoteAction.getIcon, and not the action itself.
                    u_2.a.b((captured as RemoteAction).icon, composer, 48)
                } else {
                    composerImpl.W()
                }
                return X3.p_2.a
            }
            3 -> {
                p1 as t0_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                val composerImpl = composer as J_2
                // p1 is only type-checked as t0_2. The captured value is called as a two-argument
                // function with the composer and 0.
                if (composerImpl.T(changed and 1, changed and 0x11 != 16)) {
                    (captured as l4.e_2).invoke(composer, 0)
                } else {
                    composerImpl.W()
                }
                return X3.p_2.a
            }
            4 -> {
                p1 as x_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                val composerImpl = composer as J_2
                if (composerImpl.T(changed and 1, changed and 0x11 != 16)) {
                    // The captured value must be an f0.e_2 and is handed to G4_2.c with 0,
                    // whatever changed holds.
                    G4_2.c(captured as f0.e_2, composer, 0)
                } else {
                    composerImpl.W()
                }
                return X3.p_2.a
            }
            5 -> {
                // Scale and fade driven by the transition's boolean state
                val modifier = p1 as l0.q_2
                val composer = p2 as V.l_2
                (p3 as Number).toInt()
                val composerImpl = composer as J_2
                // Each c0 call in this branch is followed by a matching q(false). The inner ones
                // close right after the value they guard, and this outer one closes only after the
                // modifier is built, so keep them paired when editing.
                composerImpl.c0(-1498516085)
                // The two specs are kept separate: the scale animation uses the FastSpatial spec
                // and the alpha animation uses the FastEffects spec.
                val spatialSpec: W_2 = b3_2.u(D_2.FastSpatial, composerImpl)
                val effectsSpec: W_2 = b3_2.u(D_2.FastEffects, composerImpl)
                val converter: q0_2 = m.d_2.j
                val transition = captured as m0_2
                // The current state comes from transition.c() and the target from transition.d.
                // True maps to scale 1.0 and false to 0.8, so going from hidden to shown moves the
                // scale from 0.8 to 1.0.
                val currentShown = transition.c() as Boolean
                composerImpl.c0(-1553362193)
                val initialScale = if (currentShown) 1.0f else 0.8f
                composerImpl.q(false)
                val targetState: V.m0_2 = transition.d
                val targetShown = targetState.getValue() as Boolean
                composerImpl.c0(-1553362193)
                val targetScale = if (targetShown) 1.0f else 0.8f
                composerImpl.q(false)
                transition.f()
                composerImpl.c0(386845748)
                composerImpl.q(false)
                // m.d_2.k receives the transition, both scale endpoints, the spatial spec and the
                // shared converter. Its result's k field is read when the modifier is built below.
                val scale: i0_2 = m.d_2.k(transition, initialScale, targetScale, spatialSpec, converter, composerImpl, 196608)
                // Both states are read again for alpha instead of reusing the scale's booleans.
                // Alpha maps true to 1.0 and false to 0.0, so going from hidden to shown moves it
                // from 0.0 to 1.0.
                val currentShownForAlpha = transition.c() as Boolean
                composerImpl.c0(2073045083)
                val initialAlpha = if (currentShownForAlpha) 1.0f else 0.0f
                composerImpl.q(false)
                val targetShownForAlpha = targetState.getValue() as Boolean
                composerImpl.c0(2073045083)
                val targetAlpha = if (targetShownForAlpha) 1.0f else 0.0f
                composerImpl.q(false)
                transition.f()
                composerImpl.c0(-281714272)
                composerImpl.q(false)
                val alpha: i0_2 = m.d_2.k(transition, initialAlpha, targetAlpha, effectsSpec, converter, composerImpl, 196608)
                // The same scale value is passed twice, so both axes scale equally, and the alpha
                // value comes third. All three are read at this moment, each time the branch runs.
                val result = z_2.q(
                    modifier,
                    (scale.k.getValue() as Number).toFloat(), (scale.k.getValue() as Number).toFloat(),
                    (alpha.k.getValue() as Number).toFloat(),
                    0.0f, null, 131064
                )
                composerImpl.q(false)
                // This branch returns the built modifier rather than X3.p_2.a, so callers using
                // kind 5 must take the return value.
                return result
            }
            6 -> {
                p1 as B0_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                // The content is skipped through W() only when changed and 0x11 equals 16 and
                // composer.F() is also true. Changed 17, or F() returning false, builds the label.
                if (changed and 0x11 == 16 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val composerImpl = composer as J_2
                    val key: Int
                    val label: String
                    // When expanded is true the branch uses "Hide changes", and when false it uses
                    // "View changes". Each label is paired with its own key, and both go to
                    // Labels.grouped.
                    if ((captured as ChangesState).expanded) {
                        key = -449876231
                        label = "Hide changes"
                    } else {
                        key = -449875495
                        label = "View changes"
                    }
                    S4_2.b(
                        Labels.grouped(composerImpl, key, label, composerImpl, false), null, 0L, 0L, null, null, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142
                    )
                }
                return X3.p_2.a
            }
            7 -> {
                p1 as B0_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val icon: y0.f_2 = H2.f_2.C()
                    val modifierCompanion = l0.n_2.a
                    // The icon comes from H2.f_2.C() and is sized with Spacing.iconSize, while
                    // kind 13's else branch uses a fixed 14.0f.
                    j1_2.a(icon, null, E0_2.k(modifierCompanion, Spacing.iconSize), 0L, composer, 432, 8)
                    // Only the error code group_roster_incomplete selects "Continue syncing". Any
                    // other code, null included, gives "Try Again", and either text is translated
                    // before it is shown.
                    S4_2.b(
                        Strings.translate(
                            if ((captured as ErrorInfo).code == "group_roster_incomplete") "Continue syncing" else "Try Again",
                            composer
                        ),
                        t.d_2.A(modifierCompanion, Spacing.iconGap, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null,
                        0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140
                    )
                }
                return X3.p_2.a
            }
            8 -> {
                p1 as v.c_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val fillWidth = E0_2.d(l0.n_2.a, 1.0f)
                    val verticalAlignment: l0.h_2 = l0.b_2.n
                    val rowPolicy: A0_2 = z0_2.a(t.k_2.a, verticalAlignment, composer, 48)
                    val composerImpl = composer as J_2
                    val compositeKeyHash = composerImpl.T.hashCode()
                    val locals: V.q0_2 = composerImpl.m()
                    val materialized: l0.q_2 = l0.a_2.c(composer, fillWidth)
                    val constructor: L0.f_2 = L0.g_2.b
                    // Emit the row node and set its policy, locals, key and modifier
                    composerImpl.g0()
                    // composerImpl.S chooses between l(constructor) and q0(). Either way, the same
                    // five V.r_2 calls follow in this fixed order.
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(composer, rowPolicy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    V.r_2.F(composer, compositeKeyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    val title = Strings.translate("Changelog", composer)
                    if (!(1.0f > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The title text gets the j0_2 weight built from 1.0f and true, plus the f
                    // style read from n5.a.
                    val weight = j0_2(1.0f, true)
                    val titleStyle: O = (composerImpl.k(n5.a) as m5).f
                    S4_2.b(
                        title, weight, 0L, 0L, null, a1.k_2.i, null, 0L, null, 0L, 0, false, 0, 0, titleStyle,
                        composer, 1572864, 0, 131004
                    )
                    val buttonContent: f0.e_2 = ChangelogContent.headerButtonContent
                    // The captured value must be an l4.a_2 and is given to the icon button
                    // together with ChangelogContent.headerButtonContent.
                    Buttons.iconButton(captured as l4.a_2, null, false, null, buttonContent, composer, 196608, 30)
                    // q(true) pairs with the g0() call above. The title and the button are both
                    // emitted between the two calls, so any new child of this row belongs before
                    // this line.
                    composerImpl.q(true)
                }
                return X3.p_2.a
            }
            9 -> {
                val rowScope = p1 as B0_2
                val composer = p2 as V.l_2
                var changed = (p3 as Number).toInt()
                // Same widening as kind 0, but driven by composer.g(rowScope). After it, the mask
                // 0x13 with value 18 decides whether the content is skipped.
                if (changed and 6 == 0) {
                    changed = changed or if ((composer as J_2).g(rowScope)) 4 else 2
                }
                if (changed and 0x13 == 18 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    // A null remark becomes "", so null and empty both show the translated
                    // placeholder "Remark" in color s. A remark such as "VIP" is shown unchanged
                    // in color q.
                    val remark = (captured as Contact).remark ?: ""
                    val composerImpl = composer as J_2
                    composerImpl.c0(-1800370454)
                    val text = if (remark.length == 0) Strings.translate("Remark", composerImpl) else remark
                    composerImpl.q(false)
                    val color: Long
                    if (remark.length == 0) {
                        // Each color branch opens its own c0 key, and the single q(false) after
                        // the if closes whichever one ran.
                        composerImpl.c0(-1800367357)
                        color = (composerImpl.k(c0_2.a) as b0_2).s
                    } else {
                        composerImpl.c0(-1800365828)
                        color = (composerImpl.k(c0_2.a) as b0_2).q
                    }
                    composerImpl.q(false)
                    // The text's modifier comes from rowScope.a(l0.n_2.a, true), the same call
                    // kind 10 uses for the group name.
                    S4_2.b(
                        text, rowScope.a(l0.n_2.a, true), color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composerImpl, 0, 0, 262136
                    )
                }
                return X3.p_2.a
            }
            10 -> {
                val rowScope = p1 as B0_2
                val composer = p2 as V.l_2
                var changed = (p3 as Number).toInt()
                if (changed and 6 == 0) {
                    changed = changed or if ((composer as J_2).g(rowScope)) 4 else 2
                }
                if (changed and 0x13 == 18 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val name = (captured as Group).name
                    val typography: a1_2 = n5.a
                    val composerImpl = composer as J_2
                    // The group's name is drawn with the typography's j style and gets no explicit
                    // color, unlike kind 9.
                    val style: O = (composerImpl.k(typography) as m5).j
                    S4_2.b(
                        name, rowScope.a(l0.n_2.a, true), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        style, composerImpl, 0, 0, 131068
                    )
                }
                return X3.p_2.a
            }
            11 -> {
                val delivery = p1 as PageDelivery
                val composer = p2 as V.l_2
                (p3 as Number).toInt()
                val composerImpl = composer as J_2
                composerImpl.c0(-1268180955)
                // "Send Hunting Page" is chosen only when the mode is not BROADCAST and the
                // delivery is not NOTIFICATION. Captured may be null, and null counts as not
                // BROADCAST, so null with NOTIFICATION still gives "Send Broadcast".
                val label = Strings.translate(
                    if ((captured as GroupMode?) != GroupMode.BROADCAST && delivery != PageDelivery.NOTIFICATION)
                        "Send Hunting Page" else "Send Broadcast",
                    composerImpl
                )
                composerImpl.q(false)
                // This branch returns the translated label String rather than X3.p_2.a.
                return label
            }
            12 -> {
                p1 as v.c_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val modifierCompanion = l0.n_2.a
                    val composerImpl = composer as J_2
                    composerImpl.c0(5004770)
                    val context = captured as Context
                    val contextChanged = composerImpl.i(context)
                    // Remembered click handler, recreated when the context changes
                    var remembered: Any? = composerImpl.Q()
                    // A new ContextAction(context, 2) is built and stored through n0 when
                    // i(context) returns true or Q() returns V.k_2.a. Otherwise the object stored
                    // earlier is reused.
                    if (contextChanged || remembered == V.k_2.a) {
                        remembered = ContextAction(context, 2)
                        composerImpl.n0(remembered)
                    }
                    val onClick = remembered as l4.a_2
                    composerImpl.q(false)
                    // The remembered onClick is passed to R2.c_2.H along with the flags false,
                    // false, null and 7.
                    val clickable = R2.c_2.H(modifierCompanion, false, false, null, onClick, 7)
                    // The list item is filled with the headline, supporting and leading contents
                    // from ListItemContent, and with the clickable modifier built above.
                    t1.a(
                        ListItemContent.headline, clickable, null, ListItemContent.supporting,
                        ListItemContent.leading, null, 0.0f, 0.0f, composerImpl, 221190, 460
                    )
                }
                return X3.p_2.a
            }
            else -> {
                // Handles every kind not matched above, such as 13 or -1, and builds a row like
                // kind 8. Its arrangement comes from t.k_2.g(4.0f) and its alignment from
                // l0.b_2.m.
                p1 as B0_2
                val composer = p2 as V.l_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16 && (composer as J_2).F()) {
                    (composer as J_2).W()
                } else {
                    val arrangement: t.i_2 = t.k_2.g(4.0f)
                    val modifierCompanion = l0.n_2.a
                    val rowPolicy: A0_2 = z0_2.a(arrangement, l0.b_2.m, composer, 6)
                    val composerImpl = composer as J_2
                    val compositeKeyHash = composerImpl.T.hashCode()
                    val locals: V.q0_2 = composerImpl.m()
                    val materialized: l0.q_2 = l0.a_2.c(composer, modifierCompanion)
                    val constructor: L0.f_2 = L0.g_2.b
                    // Emit the row node and set its policy, locals, key and modifier
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(composer, rowPolicy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    V.r_2.F(composer, compositeKeyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    // Captured may be null or an X3.m_2. The label is the pair's e field, or ""
                    // when the pair or e is null, and a non-null e that is not a String throws
                    // ClassCastException.
                    val pair = captured as X3.m_2?
                    val label = pair?.e as String? ?: ""
                    S4_2.b(
                        label, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        (composerImpl.k(n5.a) as m5).n, composer, 0, 0, 131070
                    )
                    // The icon is the pair's f field, with X2.c_2.v() as the fallback when it is
                    // missing. It is drawn at a fixed 14.0f after the label, before q(true) closes
                    // the row opened by g0().
                    val icon = pair?.f as y0.f_2? ?: X2.c_2.v()
                    j1_2.a(icon, null, E0_2.k(modifierCompanion, 14.0f), 0L, composer, 432, 8)
                    composerImpl.q(true)
                }
                return X3.p_2.a
            }
        }
    }
}
