/*
 * Implements a two-argument function object whose invoke runs one of eighteen bodies picked by
 * kind: 0 through 16 by exact match, and every other value through the final branch. Each body
 * casts composer to V.l_2 and changed to a Number, reads firstCapture and secondCapture with casts
 * fixed by that body, and emits content through calls on that object. Several bodies store a
 * lambda through n0() and read it back through Q(). They rebuild it only when a g or i check on
 * its inputs returns true or the stored value is identical to empty. Every branch returns Unit,
 * and a capture of the wrong type fails with ClassCastException.
 */
package R

import model.DetailModel
import model.EditModel
import model.EntryModel
import model.HeaderModel
import model.InputStage
import model.RequestStatus
import ui.ActionLambda
import ui.CallbackLambda
import ui.DetailSingletons
import ui.DialogSingletons
import ui.EditLambda
import ui.EditSingletons
import ui.EntryConfig
import ui.EntryLambda
import ui.EntrySingletons
import ui.HeaderSingletons
import ui.MenuSingletons
import ui.RequestScreen

/**
 * Composable lambda bodies over two captured values; [kind] selects the body.
 */
class UiLambda(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val kind: Int
) : (Any?, Any?) -> Any? {
    /**
     * modifierCompanion and empty are read once per call and shared by all branches. kind is a val
     * read only here, so one object always runs the same body.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val modifierCompanion = l0.n_2.a
        // Stored values are compared with empty by identity (===), so a stored value counts as
        // missing only when it is that exact object.
        val empty = V.k_2.a
        return when (kind) {
            0 -> {
                val current = composer as V.l_2
                // changed must be a Number, and its Int value supplies the bits tested by the
                // guard.
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                // The guard passes bit 0 of changed and whether its low two bits differ from 2.
                // For example, changed 2 gives T(0, false), changed 3 gives T(1, true) and changed
                // 0 gives T(0, true). When T returns false, the body only calls W(). Kinds 0 to 7
                // all use this guard.
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    // The modifier is padded first by l0_2.a with D_2.c and D_2.d, and then by
                    // c_2.o with firstCapture, so firstCapture must be a t.c0_2.
                    val padded = t.c_2.o(t.l0_2.a(modifierCompanion, D_2.c, D_2.d), firstCapture as t.c0_2)
                    val measurePolicy = t.g0_2.a(t.j_2.e, l0.b_2.n, current, 54)
                    val compositeKey = V.r_2.s(current)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(current, padded)
                    val factory = L0.g_2.b
                    // The sequence g0, then l(factory) or q0() chosen by S, then three F calls and
                    // a conditional p, then the child content, then q(true) is repeated in kinds
                    // 3, 5 and 6.
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(current, measurePolicy, L0.g_2.f)
                    V.r_2.F(current, locals, L0.g_2.e)
                    val setCompositeKey = L0.g_2.g
                    // p runs when S is true or when the value read by Q() differs from
                    // compositeKey under !=, so a matching key read back skips it.
                    if (impl.S || impl.Q() != compositeKey) {
                        B3.l_2.p(compositeKey, impl, compositeKey, setCompositeKey)
                    }
                    V.r_2.F(current, materialized, L0.g_2.d)
                    (secondCapture as (Any?, Any?, Any?) -> Any?).invoke(t.j0_2.a, current, 6)
                    // q(true) comes only after secondCapture has been invoked with t.j0_2.a, the
                    // V.l_2 and 6, so the child content lies between g0 and this call.
                    impl.q(true)
                } else {
                    impl.W()
                }
                Unit
            }

            1 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    // firstCapture must be a d5, and only its j field is passed, together with
                    // secondCapture as an f0.e_2 and flags 0.
                    J4_2.a((firstCapture as d5).j, secondCapture as f0.e_2, current, 0)
                } else {
                    impl.W()
                }
                Unit
            }

            2 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    // The modifier is tagged "indicator" before the layer block is applied.
                    val tagged = J0.x_2.k(modifierCompanion, "indicator")
                    val state = firstCapture as V.Z0_2
                    val stateChanged = impl.g(state)
                    var cached = impl.Q()
                    // The layer block is remembered in the slot table until the state changes.
                    if (stateChanged || cached === empty) {
                        // p0_2 is built from the state with tag 1. Because impl.g(state) is part
                        // of the test, the block is rebuilt whenever that check returns true, and
                        // not only on the first pass.
                        cached = p0_2(state, 1)
                        impl.n0(cached)
                    }
                    // The stored block is cast to a one-argument function and applied by s0.z_2.p
                    // over the tagged modifier.
                    val layered = s0.z_2.p(tagged, cached as (Any?) -> Unit)
                    val position = secondCapture as v2_2
                    val color = t3_2.a(U.F_2.d, current)
                    // position.c and the colour from t3_2.a with U.F_2.d go to o.z_2.e, and its
                    // result is emitted by t.n_2.a with flags 0.
                    t.n_2.a(o.z_2.e(layered, position.c, color), current, 0)
                } else {
                    impl.W()
                }
                Unit
            }

            3 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    // The measure policy comes from t.n_2.d with l0.b_2.d and false. Unlike kind
                    // 0, the plain modifierCompanion is materialised, with no padding.
                    val measurePolicy = t.n_2.d(l0.b_2.d, false)
                    val compositeKey = V.r_2.s(current)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(current, modifierCompanion)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(current, measurePolicy, L0.g_2.f)
                    V.r_2.F(current, locals, L0.g_2.e)
                    val setCompositeKey = L0.g_2.g
                    if (impl.S || impl.Q() != compositeKey) {
                        B3.l_2.p(compositeKey, impl, compositeKey, setCompositeKey)
                    }
                    // Here firstCapture is the content and secondCapture, a k3_2, is its first
                    // argument. This is the reverse of kind 0, where secondCapture is the content.
                    V.r_2.F(current, materialized, L0.g_2.d)
                    (firstCapture as f0.e_2).invoke(secondCapture as k3_2, current, 6)
                    impl.q(true)
                } else {
                    impl.W()
                }
                Unit
            }

            4 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                // After the guard, firstCapture is invoked with secondCapture as a D4_2, the V.l_2
                // and 6. Nothing else is emitted, and kind 7 has the same shape with an S.t0_2.
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    (firstCapture as f0.e_2).invoke(secondCapture as D4_2, current, 6)
                } else {
                    impl.W()
                }
                Unit
            }

            5 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    // No input is checked here. The A.A_2 built from firstCapture with tag 7 is
                    // made only when the stored value is empty, so a later, different firstCapture
                    // still finds the first lambda.
                    var cached = impl.Q()
                    if (cached === empty) {
                        cached = A.A_2(firstCapture as V.d0_2, 7)
                        impl.n0(cached)
                    }
                    // The stored one-argument block is applied to modifierCompanion by J0.x_2.l,
                    // and the result is the modifier that gets materialised.
                    val placed = J0.x_2.l(modifierCompanion, cached as (Any?) -> Unit)
                    val measurePolicy = t.n_2.d(l0.b_2.d, false)
                    val compositeKey = V.r_2.s(current)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(current, placed)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(current, measurePolicy, L0.g_2.f)
                    V.r_2.F(current, locals, L0.g_2.e)
                    val setCompositeKey = L0.g_2.g
                    if (impl.S || impl.Q() != compositeKey) {
                        B3.l_2.p(compositeKey, impl, compositeKey, setCompositeKey)
                    }
                    // In kinds 5 and 6, secondCapture is invoked with only the V.l_2 and 0, with
                    // no receiver argument.
                    V.r_2.F(current, materialized, L0.g_2.d)
                    (secondCapture as f0.e_2).invoke(current, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                Unit
            }

            6 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    val text = firstCapture as String
                    // text is checked with g, so the x_2 block built from it with tag 4 is rebuilt
                    // when that check returns true. The block is then passed to T0.q_2.b with
                    // false.
                    val textChanged = impl.g(text)
                    var cached = impl.Q()
                    if (textChanged || cached === empty) {
                        cached = x_2(text, 4)
                        impl.n0(cached)
                    }
                    val described = T0.q_2.b(modifierCompanion, false, cached as (Any?) -> Unit)
                    val measurePolicy = t.n_2.d(l0.b_2.d, false)
                    val compositeKey = V.r_2.s(current)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(current, described)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(current, measurePolicy, L0.g_2.f)
                    V.r_2.F(current, locals, L0.g_2.e)
                    val setCompositeKey = L0.g_2.g
                    if (impl.S || impl.Q() != compositeKey) {
                        B3.l_2.p(compositeKey, impl, compositeKey, setCompositeKey)
                    }
                    V.r_2.F(current, materialized, L0.g_2.d)
                    (secondCapture as f0.e_2).invoke(current, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                Unit
            }

            7 -> {
                val current = composer as V.l_2
                val flags = (changed as Number).toInt()
                val impl = current as V.J_2
                if (impl.T(flags and 1, (flags and 3) != 2)) {
                    (firstCapture as f0.e_2).invoke(secondCapture as S.t0_2, current, 6)
                } else {
                    impl.W()
                }
                Unit
            }

            8 -> {
                val current = composer as V.l_2
                // From kind 8 on, the guard differs. The body is skipped through W() only when the
                // low two bits of changed equal 2 and F() returns true. For example, changed 2
                // with F() true returns early, while changed 0 or 3 always runs the body.
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = current as V.J_2
                impl.c0(-2039993954)
                val applier = impl.a_3
                val mapApplier = applier as V3.n_2
                val state = firstCapture as V3.U_2
                // When state.a holds true, the applier's h object gets
                // setImportantForAccessibility(4). When it is false, nothing here changes that
                // setting.
                if (state.a.value as Boolean) {
                    mapApplier.h.setImportantForAccessibility(4)
                }
                // density and layoutDirection are read through impl.k with M0.r0_2.h and
                // M0.r0_2.n. Both feed the cache test and the later H calls.
                val density = impl.k(M0.r0_2.h) as i1.c_2
                val layoutDirection = impl.k(M0.r0_2.n) as i1.m_2
                impl.c0(-513396093)
                val stateChanged = impl.g(state)
                val map = mapApplier.g
                // Kotlin's infix or does not short-circuit, so g or i runs for state, map, density
                // and layoutDirection on every pass, even when an earlier check already returned
                // true.
                val invalid = stateChanged or impl.i(map) or impl.g(density) or impl.g(layoutDirection)
                var cached = impl.Q()
                if (invalid || cached === empty) {
                    // V3.P captures the four inputs with tag 0. Its result is the factory handed
                    // to l when S is true.
                    cached = V3.P(state, map, density, layoutDirection, 0)
                    impl.n0(cached)
                }
                val nodeFactory = cached as () -> Any?
                impl.q(false)
                if (applier !is V3.n_2) {
                    V.r_2.w()
                }
                // X is called with 125 and 1, and r is set to true, before the choice between
                // l(nodeFactory) and q0() on S.
                impl.X(null, 125, null, 1)
                impl.r = true
                if (impl.S) {
                    impl.l(nodeFactory)
                } else {
                    impl.q0()
                }
                // The H calls pass density, layoutDirection, the String? from state.b and the
                // t.a0_2 from state.d, each with its own V3 setter.
                V.r_2.H(impl, density, V3.S_2.e)
                V.r_2.H(impl, layoutDirection, V3.S_2.g)
                V.r_2.H(impl, state.b.value as String?, V3.S_2.h)
                V.r_2.H(impl, state.d.value as t.a0_2, V3.Q_2(map, 16))
                // Any non-null state.e.value throws ClassCastException here, so none of the later
                // F calls run in that case.
                if (state.e.value != null) {
                    throw ClassCastException()
                }
                V.r_2.F(impl, null, V3.Q_2(map, 17))
                // The results of the bare state.a() calls are discarded. The values for Q_2 slots
                // 17, 18, 19, 21, 0 and 1 are fixed to null or false, while slot 20 takes field a
                // of state.a().
                state.a()
                val disabled = false
                V.r_2.F(impl, disabled, V3.Q_2(map, 18))
                state.a()
                V.r_2.F(impl, disabled, V3.Q_2(map, 19))
                V.r_2.F(impl, state.a().a, V3.Q_2(map, 20))
                state.a()
                V.r_2.F(impl, disabled, V3.Q_2(map, 21))
                state.a()
                V.r_2.F(impl, null, V3.Q_2(map, 0))
                state.a()
                V.r_2.F(impl, null, V3.Q_2(map, 1))
                // Slots 2 to 4 take fields b, c and d of state.a(), and slot 5 takes the Int? in
                // state.h. Slots 6 to 15 take fields a through j of state.b(), with one state.b()
                // call per field.
                V.r_2.F(impl, state.a().b, V3.Q_2(map, 2))
                V.r_2.F(impl, state.a().c, V3.Q_2(map, 3))
                V.r_2.F(impl, state.a().d, V3.Q_2(map, 4))
                V.r_2.F(impl, state.h.value as Int?, V3.Q_2(map, 5))
                V.r_2.F(impl, state.b().a, V3.Q_2(map, 6))
                V.r_2.F(impl, state.b().b, V3.Q_2(map, 7))
                V.r_2.F(impl, state.b().c, V3.Q_2(map, 8))
                V.r_2.F(impl, state.b().d, V3.Q_2(map, 9))
                V.r_2.F(impl, state.b().e, V3.Q_2(map, 10))
                V.r_2.F(impl, state.b().f, V3.Q_2(map, 11))
                V.r_2.F(impl, state.b().g, V3.Q_2(map, 12))
                V.r_2.F(impl, state.b().h, V3.Q_2(map, 13))
                V.r_2.F(impl, state.b().i, V3.Q_2(map, 14))
                V.r_2.F(impl, state.b().j, V3.Q_2(map, 15))
                val typeState = state.c
                // state.c is read here for the H call with V3.S_2.f, and read again after q(false)
                // for V3.d_2.a.a. Each read sees the value current at that point.
                V.r_2.H(impl, typeState.value as V3.c_2, V3.S_2.f)
                impl.q(true)
                impl.q(false)
                V3.O.d(impl, 0)
                // secondCapture, a two-argument function, is handed to V.r_2.a together with the
                // value derived from state.c and flags 8.
                V.r_2.a(V3.d_2.a.a(typeState.value as V3.c_2), secondCapture as (Any?, Any?) -> Unit, impl, 8)
                Unit
            }

            9 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val colorsLocal = c0_2.a
                val impl = current as V.J_2
                // The text colour is field q of the b0_2 read through c0_2.a. The tag
                // "contact.identity.id" is applied to modifierCompanion by M0.M.w.
                val color = (impl.k(colorsLocal) as b0_2).q
                val tagged = M0.M.w(modifierCompanion, "contact.identity.id")
                val style = secondCapture as W0.O
                // firstCapture must be a non-null String, and the style comes from secondCapture
                // as a W0.O. The trailing numbers 48, 27648 and 106488 are passed as given.
                J4_2.b(firstCapture as String, tagged, color, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0,
                    style, impl, 48, 27648, 106488)
                Unit
            }

            10 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // Only REQUEST_ENABLED gives true. A null status or any other value compares
                // unequal and gives false. secondCapture is passed on as the action.
                RequestScreen.prompt(
                    (firstCapture as RequestStatus?) == RequestStatus.REQUEST_ENABLED,
                    secondCapture as () -> Unit,
                    current,
                    0
                )
                Unit
            }

            11 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // Z1.N builds the content from firstCapture and secondCapture with tag 2. f0.j_2.d
                // wraps it with key 328763379, and it goes in fourth place after
                // EntrySingletons.title.
                r_2.b(EntrySingletons.title, null, null,
                    f0.j_2.d(328763379, Z1.N(firstCapture as q0.u_2, secondCapture as V.d0_2, 2), current), 0.0f,
                    null, null, current, 3078, 246)
                Unit
            }

            12 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // Read kept so that the class is initialised.
                EntryConfig.mode
                val text = secondCapture as V.d0_2
                // The text must be a non-null String. When it is the empty string nothing is
                // emitted and c0 is not called, and any longer text shows the action button.
                if ((text.value as String).length > 0) {
                    val impl = current as V.J_2
                    impl.c0(-1633490746)
                    val model = firstCapture as EntryModel
                    // Only the model is checked, because EntryLambda keeps the d0_2 object itself
                    // rather than its current String.
                    val modelChanged = impl.i(model)
                    var cached = impl.Q()
                    if (modelChanged || cached === empty) {
                        cached = EntryLambda(model, text, 2)
                        impl.n0(cached)
                    }
                    val onClick = cached as () -> Unit
                    impl.q(false)
                    Z1.H2_2.e(onClick, null, false, null, EntrySingletons.action, impl, 196608, 30)
                }
                Unit
            }

            13 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // The measure policy comes from t.g0_2.a with t.j_2.g(4) and l0.b_2.m. Unlike
                // kinds 0 to 6, the key is the hashCode of impl.T and is always written with F,
                // followed by B with L0.g_2.h, with no comparison against Q(). Kind 15 follows the
                // same pattern.
                val measurePolicy = t.g0_2.a(t.j_2.g(4), l0.b_2.m, current, 6)
                val impl = current as V.J_2
                val keyHash = impl.T.hashCode()
                val locals = impl.m()
                val materialized = l0.a_2.c(current, modifierCompanion)
                val factory = L0.g_2.b
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.F(current, measurePolicy, L0.g_2.f)
                V.r_2.F(current, locals, L0.g_2.e)
                V.r_2.F(current, keyHash, L0.g_2.g)
                V.r_2.B(current, L0.g_2.h)
                V.r_2.F(current, materialized, L0.g_2.d)
                val colorsLocal = c0_2.a
                // The first button's colours come from fields r and s of the b0_2 read through
                // c0_2.a. The second's come from the fixed b2.a_2.a and s0.s_2.d with flags 54.
                // firstCapture is the first button's action and secondCapture the second's,
                // emitted in that order.
                val firstColors = c3_2.o((impl.k(colorsLocal) as b0_2).r, (impl.k(colorsLocal) as b0_2).s,
                    current, 0, 12)
                val firstContent = DialogSingletons.firstButton
                Z1.H2_2.c(firstCapture as () -> Unit, null, false, firstColors, firstContent, current, 196608, 22)
                val secondColors = c3_2.o(b2.a_2.a, s0.s_2.d, current, 54, 12)
                val secondContent = DialogSingletons.secondButton
                Z1.H2_2.c(secondCapture as () -> Unit, null, false, secondColors, secondContent, current, 196608, 22)
                impl.q(true)
                Unit
            }

            14 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = current as V.J_2
                impl.c0(-1633490746)
                val text = firstCapture as V.d0_2
                val textChanged = impl.g(text)
                val model = secondCapture as EditModel
                // Both text and the EditModel are checked, so EditLambda with tag 1 is rebuilt
                // when either check returns true.
                val invalid = textChanged or impl.i(model)
                var cached = impl.Q()
                if (invalid || cached === empty) {
                    cached = EditLambda(model, text, 1)
                    impl.n0(cached)
                }
                val onClick = cached as () -> Unit
                impl.q(false)
                // The button takes EditSingletons.icon as its content, with 100663296 and 254 as
                // the flag arguments.
                Z1.H2_2.a(onClick, null, false, null, null, null, EditSingletons.icon, impl, 100663296, 254)
                Unit
            }

            15 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // modifierCompanion is given fraction 1.0f by t.l0_2.d and then 12 by t.c_2.p, in
                // that order.
                val padded = t.c_2.p(t.l0_2.d(modifierCompanion, 1.0f), 12)
                val measurePolicy = t.g0_2.a(t.j_2.f, l0.b_2.n, current, 54)
                val impl = current as V.J_2
                val keyHash = impl.T.hashCode()
                val locals = impl.m()
                val materialized = l0.a_2.c(current, padded)
                val factory = L0.g_2.b
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.F(current, measurePolicy, L0.g_2.f)
                V.r_2.F(current, locals, L0.g_2.e)
                V.r_2.F(current, keyHash, L0.g_2.g)
                V.r_2.B(current, L0.g_2.h)
                V.r_2.F(current, materialized, L0.g_2.d)
                // The text colour is field z of the b0_2, and the style is field k of the d5 read
                // through e5.a. The String comes from firstCapture.
                val textColor = (impl.k(c0_2.a) as b0_2).z
                val style = (impl.k(e5.a) as d5).k
                J4_2.b(firstCapture as String, null, textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    style, current, 0, 0, 131066)
                impl.c0(5004770)
                val model = secondCapture as DetailModel
                val modelChanged = impl.i(model)
                var cached = impl.Q()
                // ActionLambda with tag 0 is rebuilt only when the DetailModel check returns true.
                // The button is emitted after the text, inside the same node.
                if (modelChanged || cached === empty) {
                    cached = ActionLambda(model, 0)
                    impl.n0(cached)
                }
                val onClick = cached as () -> Unit
                impl.q(false)
                Z1.H2_2.e(onClick, null, false, null, DetailSingletons.button, current, 196608, 30)
                // q(true) follows both the text and the button, so both are emitted before it.
                impl.q(true)
                Unit
            }

            16 -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = current as V.J_2
                impl.c0(-1633490746)
                val model = firstCapture as DetailModel
                val modelChanged = impl.i(model)
                val onDone = secondCapture as () -> Unit
                // Both the model and the onDone function are checked, so a new function instance
                // passed as secondCapture rebuilds CallbackLambda with tag 1.
                val invalid = modelChanged or impl.g(onDone)
                var cached = impl.Q()
                if (invalid || cached === empty) {
                    cached = CallbackLambda(model, onDone, 1)
                    impl.n0(cached)
                }
                val onClick = cached as () -> Unit
                impl.q(false)
                // The stored callback is passed to Z1.H2_2.g with MenuSingletons.item as content
                // and 100663296 and 254 as the flag arguments.
                Z1.H2_2.g(onClick, null, false, null, null, MenuSingletons.item, impl, 100663296, 254)
                Unit
            }

            else -> {
                val current = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = current as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // Every kind not matched above lands here. When the stage in firstCapture equals
                // INPUT_ID nothing is emitted, while a null stage or any other stage emits the
                // header.
                if ((firstCapture as V.d0_2).value as InputStage? != InputStage.INPUT_ID) {
                    val title = HeaderSingletons.title
                    // The navigation content comes from u_2 with tag 11 over the HeaderModel,
                    // wrapped by f0.j_2.d with key 738240556.
                    val navigation = f0.j_2.d(738240556, u_2(11, secondCapture as HeaderModel), current)
                    a5.a
                    val defaultColor = s0.s_2.k
                    val overrideColor = s0.s_2.l
                    val colorsLocal = c0_2.a
                    // The a5.a read on the line above discards its value. Here a5.a(...) builds
                    // the defaults from the b0_2 read through c0_2.a.
                    val defaults = a5.a((current as V.J_2).k(colorsLocal) as b0_2)
                    // 16L is the unspecified colour, which falls back to the defaults.
                    val containerColor = if (defaultColor == 16L) defaults.a else defaultColor
                    // containerColor depends on defaultColor (s0.s_2.k), while the other five
                    // depend on overrideColor (s0.s_2.l). For example, with overrideColor 16L
                    // those five take defaults.b through defaults.f, and with any other value all
                    // five take that one colour.
                    val scrolledColor = if (overrideColor != 16L) overrideColor else defaults.b
                    val navigationColor = if (overrideColor != 16L) overrideColor else defaults.c
                    val titleColor = if (overrideColor != 16L) overrideColor else defaults.d
                    val actionColor = if (overrideColor != 16L) overrideColor else defaults.e
                    val subtitleColor = if (overrideColor == 16L) defaults.f else overrideColor
                    // The six colours are passed to Z4 in the order computed above, and 390 and
                    // 186 are the flag arguments.
                    r_2.b(title, null, navigation, null, 0.0f, null,
                        Z4(containerColor, scrolledColor, navigationColor, titleColor, actionColor, subtitleColor),
                        current, 390, 186)
                }
                Unit
            }
        }
    }
}
