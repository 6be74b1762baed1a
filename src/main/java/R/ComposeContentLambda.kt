/*
 * Renders one of fifteen composable bodies chosen by kind, with payload holding the value that
 * body reads and casting it to the type that body expects. invoke casts p1 to the composer type
 * and p2 to an Int mask, and every branch returns Unit. Kinds 0–4 gate their work through T; the
 * other kinds return early only when the mask's low two bits are 2 and F() is true, calling W()
 * first. Several bodies build a layout node by the same fixed sequence: g0, then l or q0, then
 * V.r_2 writes, then children, then a closing q(true).
 */
package R

import app.quabedex.models.Page
import app.quabedex.models.PageStatus
import app.quabedex.security.ContactKeySnapshot
import state.ScreenState
import ui.Buttons
import ui.ContactKeyContent
import ui.ContactKeyViews
import ui.InfoRow
import ui.InfoRowSingletons
import ui.PageStatusLabels
import ui.Section
import ui.ServiceTexts
import widgets.SectionView
import widgets.StateActionLambda
import widgets.TextItem
import widgets.WidgetSingletons

// One composable body per kind; payload holds what that body captured.
class ComposeContentLambda(@JvmField val kind: Int, @JvmField val payload: Any?) : m4.e_2 {
  /**
   * The kind and payload pair must match, because a payload of the wrong type fails its cast with
   * ClassCastException. A non-Number p2 fails the same way.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    // These three values are read on every call and shared by the branches: scope is the receiver
    // passed to payload lambdas, and emptySlot is compared by identity with Q() to detect a slot
    // that still needs a value stored through n0.
    val scope = t.C0_2.a
    val emptySlot = V.k_2.a
    val emptyModifier = l0.n_2.a
    val value = Unit
    when (kind) {
      0 -> {
        val composer = p1 as V.l_2
        val changed = (p2 as Number).toInt()
        // For example, a mask of 2 or 6 gives (changed and 3) == 2 and so false, while a mask of
        // 0, 1 or 3 gives true; T receives this together with the mask's lowest bit.
        val shouldCompose = (changed and 3) != 2
        val composer2 = composer as V.J_2
        // When T is false the branch only calls W(); otherwise it invokes the captured payload
        // with scope and 0.
        if (composer2.T(changed and 1, shouldCompose)) {
          (payload as m4.f_2).invoke(scope, composer, 0)
        } else {
          composer2.W()
        }
        return value
      }

      1 -> {
        val composer = p1 as V.l_2
        val changed = (p2 as Number).toInt()
        val shouldCompose = (changed and 3) != 2
        val composer2 = composer as V.J_2
        if (composer2.T(changed and 1, shouldCompose)) {
          val label = S.l_2.k(composer, 2131493549)
          val slot = payload as com.google.firebase.messaging.s_2
          val horizontal = i_2.a
          val vertical = i_2.b
          val padded = t.E0_2.n(slot.e as l0.n_2, horizontal, 0.0f, vertical, 10)
          // g(label) reports whether the label differs from the value remembered for this call
          // site.
          val labelChanged = composer2.g(label)
          var semantics = composer2.Q()
          // The semantics lambda is rebuilt only on a changed label or an empty slot; otherwise
          // the stored x_2 from Q() is reused, so an unchanged label allocates nothing.
          if (labelChanged || semantics === emptySlot) {
            semantics = x_2(label, 1)
            composer2.n0(semantics)
          }
          val boxModifier = padded.c(T0.q_2.b(emptyModifier, false, semantics as m4.c_2))
          val measurePolicy = t.o_2.d(l0.b_2.d, true)
          val compositeKeyHash = V.r_2.t(composer)
          val locals = composer2.m()
          val materialized = l0.a_2.c(composer, boxModifier)
          val constructor = L0.g_2.b
          // g0 opens the node; when S is set a new node is built from constructor, otherwise q0()
          // is called. The q(true) at the end of the branch must close this node.
          composer2.g0()
          if (composer2.S) {
            composer2.l(constructor)
          } else {
            composer2.q0()
          }
          // Measure policy, locals, hash and modifier are written in this order, each against its
          // own L0.g_2 key.
          V.r_2.G(composer, measurePolicy, L0.g_2.f)
          V.r_2.G(composer, locals, L0.g_2.e)
          val setHash = L0.g_2.g
          // The hash is written only when S is set or the slot value differs from
          // compositeKeyHash, so an equal hash skips C3.l_2.q.
          if (composer2.S || composer2.Q() != compositeKeyHash) {
            C3.l_2.q(compositeKeyHash, composer2, compositeKeyHash, setHash)
          }
          V.r_2.G(composer, materialized, L0.g_2.d)
          (slot.g as f0.e_2).invoke(composer, 0)
          composer2.q(true)
        } else {
          composer2.W()
        }
        return value
      }

      2 -> {
        val composer = p1 as V.l_2
        val changed = (p2 as Number).toInt()
        val shouldCompose = (changed and 3) != 2
        val composer2 = composer as V.J_2
        if (composer2.T(changed and 1, shouldCompose)) {
          // The item modifier starts from a 1.0f fill, applies item.e through t.d_2.G, then
          // D2_2.a, then a T0.q_2.b wrapper built with m.r0_2(28).
          val filled = t.E0_2.d(emptyModifier, 1.0f)
          val item = payload as E2_2
          val itemModifier =
              T0.q_2.b(t.E0_2.b(t.d_2.G(filled, item.e), 0.0f, D2_2.a, 1), false, m.r0_2(28))
          // Children are spaced by D2_2.b and aligned with l0.b_2.n.
          val measurePolicy = t.z0_2.a(t.k_2.g(D2_2.b), l0.b_2.n, composer, 54)
          val compositeKeyHash = V.r_2.t(composer)
          val locals = composer2.m()
          val materialized = l0.a_2.c(composer, itemModifier)
          val constructor = L0.g_2.b
          composer2.g0()
          if (composer2.S) {
            composer2.l(constructor)
          } else {
            composer2.q0()
          }
          V.r_2.G(composer, measurePolicy, L0.g_2.f)
          V.r_2.G(composer, locals, L0.g_2.e)
          val setHash = L0.g_2.g
          if (composer2.S || composer2.Q() != compositeKeyHash) {
            C3.l_2.q(compositeKeyHash, composer2, compositeKeyHash, setHash)
          }
          V.r_2.G(composer, materialized, L0.g_2.d)
          // item.f fills the node with scope as its receiver.
          item.f.invoke(scope, composer, 6)
          composer2.q(true)
        } else {
          composer2.W()
        }
        return value
      }

      3 -> {
        val composer = p1 as V.l_2
        val changed = (p2 as Number).toInt()
        val shouldCompose = (changed and 3) != 2
        val composer2 = composer as V.J_2
        if (composer2.T(changed and 1, shouldCompose)) {
          // This branch opens the same node sequence as kind 2, but with arrangement t.k_2.b and
          // the bare emptyModifier.
          val arrangement = t.k_2.b
          val verticalAlignment = l0.b_2.n
          val item = payload as O3_2
          val measurePolicy = t.z0_2.a(arrangement, verticalAlignment, composer, 54)
          val compositeKeyHash = V.r_2.t(composer)
          val locals = composer2.m()
          val materialized = l0.a_2.c(composer, emptyModifier)
          val constructor = L0.g_2.b
          composer2.g0()
          if (composer2.S) {
            composer2.l(constructor)
          } else {
            composer2.q0()
          }
          V.r_2.G(composer, measurePolicy, L0.g_2.f)
          V.r_2.G(composer, locals, L0.g_2.e)
          val setHash = L0.g_2.g
          if (composer2.S || composer2.Q() != compositeKeyHash) {
            C3.l_2.q(compositeKeyHash, composer2, compositeKeyHash, setHash)
          }
          V.r_2.G(composer, materialized, L0.g_2.d)
          item.f.invoke(scope, composer, 6)
          composer2.q(true)
        } else {
          composer2.W()
        }
        return value
      }

      4 -> {
        val composer = p1 as V.l_2
        val changed = (p2 as Number).toInt()
        val shouldCompose = (changed and 3) != 2
        val composer2 = composer as V.J_2
        if (composer2.T(changed and 1, shouldCompose)) {
          // The modifier is tagged "indicatorRipple" and combined with a value from C3_2.a, and
          // the payload is used as the S.f0_2 passed with the ripple. No node is opened here, so
          // no closing q(true) follows.
          val rippleModifier =
              p0.g_2.b(J0.x_2.l(emptyModifier, "indicatorRipple"), C3_2.a(U.F_2.d, composer))
          val ripple = b3_2.a(0.0f, 7, 0L, false)
          t.o_2.a(o.q0_2.a(rippleModifier, payload as S.f0_2, ripple), composer, 0)
        } else {
          composer2.W()
        }
        return value
      }

      5 -> {
        val composer = p1 as V.l_2
        // A mask with low bits 2 returns early only if F() also returns true; for example, a mask
        // of 2 with F() false still renders.
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // The snapshot is captured in a ContactKeyContent, wrapped by f0.j_2.d, and handed to
        // L.u0_2.b with a null first argument.
        L.u0_2.b(
            null,
            f0.j_2.d(38429372, ContactKeyContent(payload as ContactKeySnapshot), composer),
            composer,
            48
        )
        return value
      }

      6 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        val spacing = 10f
        val padded = t.d_2.y(emptyModifier, 14f, spacing)
        val verticalAlignment = l0.b_2.n
        val measurePolicy = t.z0_2.a(t.k_2.g(spacing), verticalAlignment, composer, 54)
        val composer2 = composer as V.J_2
        // Unlike kinds 1–3, the hash comes from composer2.T.hashCode() and is written without a
        // comparison, followed by C(h) before the modifier.
        val compositeKeyHash = composer2.T.hashCode()
        val locals = composer2.m()
        val materialized = l0.a_2.c(composer, padded)
        val constructor = L0.g_2.b
        composer2.g0()
        if (composer2.S) {
          composer2.l(constructor)
        } else {
          composer2.q0()
        }
        V.r_2.G(composer, measurePolicy, L0.g_2.f)
        V.r_2.G(composer, locals, L0.g_2.e)
        V.r_2.G(composer, compositeKeyHash, L0.g_2.g)
        V.r_2.C(composer, L0.g_2.h)
        V.r_2.G(composer, materialized, L0.g_2.d)
        val row = payload as InfoRow
        val icon = row.icon.vector
        val tint = s0.s_2.d
        val iconSize = 20f
        i1_2.a(icon, null, t.E0_2.k(emptyModifier, iconSize), tint, composer, 3504, 0)
        if (!(1.0f > 0.0)) {
          u.a_2.a("invalid weight; must be greater than zero")
        }
        // weight is applied to the label text, so the text takes the row space left beside the
        // icon and the button.
        val weight = t.j0_2(1.0f, false)
        val service = row.service
        // Each text variant sits in its own c0 group with a distinct key and is closed by
        // q(false), so switching between a null and a non-null service changes which group is
        // emitted.
        if (service != null) {
          composer2.c0(69110771)
          val style = (composer2.k(m5.a) as l5).l
          ServiceTexts.serviceText(row.label, service, weight, false, tint, tint, style, composer, 221184, 8)
          composer2.q(false)
        } else {
          composer2.c0(69332142)
          val style = (composer2.k(m5.a) as l5).l
          R4.b(row.label, weight, tint, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 384, 0, 131064)
          composer2.q(false)
        }
        composer2.c0(1849434622)
        var onClick = composer2.Q()
        // The click action depends on no input, so it is built with V.v_2(10) only on the first
        // call and the stored instance is reused afterwards.
        if (onClick === emptySlot) {
          onClick = V.v_2(10)
          composer2.n0(onClick)
        }
        val action = onClick as m4.a_2
        composer2.q(false)
        Buttons.iconButton(
            action, t.E0_2.k(emptyModifier, iconSize), false, null, InfoRowSingletons.iconButtonContent, composer, 196662, 28
        )
        // This closes the row node opened by g0.
        composer2.q(true)
        return value
      }

      7 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // The payload status becomes a localized label, drawn at font size w(10) with weight
        // a1.k_2.i and padding of 8 by 3.
        val status = PageStatusLabels.label(payload as PageStatus, composer)
        val padded = t.d_2.y(emptyModifier, 8f, 3f)
        val fontSize = O4.l_2.w(10)
        val fontWeight = a1.k_2.i
        R4.b(status, padded, s0.s_2.d, fontSize, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597872, 0, 262056)
        return value
      }

      8 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // The page's msg is drawn with 16 padding, the h style from the m5.a typography and
        // h1.k_2(3).
        val message = (payload as Page).msg
        val padded = t.d_2.x(emptyModifier, 16f)
        val typography = m5.a
        val composer2 = composer as V.J_2
        val style = (composer2.k(typography) as l5).h
        R4.b(message, padded, 0L, 0L, null, null, null, 0L, h1.k_2(3), 0L, 0, false, 0, 0, style, composer2, 48, 0, 130044)
        return value
      }

      9 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // Only the section's model is passed to SectionView.render.
        SectionView.render((payload as Section).model, composer, 0)
        return value
      }

      10 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // A column node holds a fixed string resource and, if present, the valid key view.
        val measurePolicy = t.v_2.a(t.k_2.c, l0.b_2.p, composer, 0)
        val composer2 = composer as V.J_2
        val compositeKeyHash = composer2.T.hashCode()
        val locals = composer2.m()
        val materialized = l0.a_2.c(composer, emptyModifier)
        val constructor = L0.g_2.b
        composer2.g0()
        if (composer2.S) {
          composer2.l(constructor)
        } else {
          composer2.q0()
        }
        V.r_2.G(composer, measurePolicy, L0.g_2.f)
        V.r_2.G(composer, locals, L0.g_2.e)
        V.r_2.G(composer, compositeKeyHash, L0.g_2.g)
        V.r_2.C(composer, L0.g_2.h)
        V.r_2.G(composer, materialized, L0.g_2.d)
        R4.b(I2.f_2.G(composer, 2131493712), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
            composer, 0, 0, 262142)
        composer2.c0(-1478586061)
        // A null payload just omits the key view, but a non-null snapshot of any other subtype
        // fails this cast.
        val valid = payload as ContactKeySnapshot.Valid?
        if (valid != null) {
          ContactKeyViews.validKey(valid, composer, 0)
        }
        // q(false) closes the c0 group before q(true) closes the column; reversing them would
        // close the wrong level.
        composer2.q(false)
        composer2.q(true)
        return value
      }

      11 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // The TextItem text is resolved through e2.p_2.b before being drawn.
        R4.b(e2.p_2.b((payload as TextItem).text, composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
            null, composer, 0, 0, 262142)
        return value
      }

      12 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // The icon is sized by p3_2.b, and the payload must be a y0.f_2.
        val size = t.E0_2.k(emptyModifier, p3_2.b)
        i1_2.a(payload as y0.f_2, null, size, 0L, composer, 48, 8)
        return value
      }

      13 -> {
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        val composer2 = composer as V.J_2
        composer2.c0(5004770)
        val target = payload as ScreenState
        // i(target) detects a changed state, so the stored StateActionLambda is replaced and the
        // button acts on the current target.
        val targetChanged = composer2.i(target)
        var onClick = composer2.Q()
        if (targetChanged || onClick === emptySlot) {
          onClick = StateActionLambda(target, 0)
          composer2.n0(onClick)
        }
        val action = onClick as m4.a_2
        // The remember group closes before the button is emitted, so the button sits outside it.
        composer2.q(false)
        Buttons.iconButton(action, null, false, null, WidgetSingletons.buttonContent, composer2, 196608, 30)
        return value
      }

      else -> {
        // Every kind other than 0–13 lands here, including negative kinds, and the payload must be
        // a Y3.m_2 whose e is a String and f is a y0.f_2.
        val composer = p1 as V.l_2
        if (((p2 as Number).toInt() and 3) == 2) {
          val composer2 = composer as V.J_2
          if (composer2.F()) {
            composer2.W()
            return value
          }
        }
        // Text and icon are laid out in a row with 8 spacing and l0.b_2.m alignment.
        val measurePolicy = t.z0_2.a(t.k_2.g(8f), l0.b_2.m, composer, 6)
        val composer2 = composer as V.J_2
        val compositeKeyHash = composer2.T.hashCode()
        val locals = composer2.m()
        val materialized = l0.a_2.c(composer, emptyModifier)
        val constructor = L0.g_2.b
        composer2.g0()
        if (composer2.S) {
          composer2.l(constructor)
        } else {
          composer2.q0()
        }
        V.r_2.G(composer, measurePolicy, L0.g_2.f)
        V.r_2.G(composer, locals, L0.g_2.e)
        V.r_2.G(composer, compositeKeyHash, L0.g_2.g)
        V.r_2.C(composer, L0.g_2.h)
        V.r_2.G(composer, materialized, L0.g_2.d)
        val pair = payload as Y3.m_2
        R4.b(pair.e as String, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
            262142)
        i1_2.a(pair.f as y0.f_2, null, null, 0L, composer, 48, 12)
        composer2.q(true)
        return value
      }
    }
  }
}
