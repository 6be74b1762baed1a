/*
 * Holds three untyped slots (content, secondary, payload) and an integer selector, and invoke(p1,
 * p2) uses the selector to pick one of eleven bodies, casting the slots to whatever that body
 * needs. In every body p1 is cast to V.l_2 and V.J_2, and p2 to an Int flag word whose low two
 * bits decide whether the body runs or only impl.W() is called. Selectors 0, 1, 3, 4, 5 and 6 open
 * a node with g0, call l or q0 depending on impl.S, write policy, locals, key hash and modifier
 * through V.r_2.F, run their content and close with q(true). The other selectors build buttons, a
 * switch or an icon. A slot whose type does not match the chosen selector's cast throws at that
 * cast, so each constructor call must pair slot types with its selector.
 */
package R

import app.quabedex.board.ComposerHelpers
import app.quabedex.models.PendingContact
import app.quabedex.services.UnreadableKind
import app.quabedex.services.UnreadableReason
import kotlin.jvm.functions.Function2

/**
 * Several composable bodies merged into one function object; [selector] picks which body runs.
 */
class ComposeLambda : Function2<Any?, Any?, Any?> {
    /**
     * The three slots have no fixed meaning: each branch casts them differently, e.g. selector 6
     * reads content as a String name, secondary as a String detail and payload as an
     * UnreadableReason, while selector 9 reads content as V.d0_2, secondary as the I0_2 view model
     * and payload as a PendingContact.
     */
    @JvmField
    val content: Any?

    @JvmField
    val payload: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val selector: Int

    /**
     * Typed for branches that treat content and secondary as f0.e_2, such as selectors 2, 3 and 4;
     * the selector is stored as given, and nothing here checks that it matches the slot types.
     */
    constructor(content: f0.e_2, secondary: f0.e_2, payload: Any?, selector: Int) {
        this.selector = selector
        this.content = content
        this.secondary = secondary
        this.payload = payload
    }

    /**
     * Untyped form whose argument order (secondary, payload, content) differs from the first
     * constructor, so moving a call site to this overload also means reordering its arguments.
     */
    constructor(secondary: Any?, payload: Any?, content: Any?, selector: Int) {
        this.selector = selector
        this.secondary = secondary
        this.payload = payload
        this.content = content
    }

    /**
     * Fixes selector to 5, which matches branch 5: that branch casts secondary to m.m0_2, content
     * to f0.e_2 and payload to d5, exactly the parameter types here.
     */
    constructor(secondary: m.m0_2, content: f0.e_2, payload: d5) {
        this.selector = 5
        this.secondary = secondary
        this.content = content
        this.payload = payload
    }

    /**
     * Every branch returns Unit; any selector outside 0 to 9, negatives included, falls to the
     * last branch, which needs content to be a V.d0_2 holding a Boolean.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val modifier = l0.n_2.a
        // Shared sentinel: when a value read back from impl.Q() is this same object, nothing is
        // stored at that position yet, and the remember steps below build a fresh object and pass
        // it to impl.n0 only then, or when a change check fires.
        val empty: V.d_2 = V.k_2.a
        when (selector) {
            0 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                // The body runs when the flag word's low two bits are not 2: changed = 0, 1 or 3
                // passes, changed = 2 or 6 fails, and then impl.W() is called instead of emitting
                // anything.
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    val padding = G1_2.d
                    // secondary is cast to l0.q_2, passed through t.d_2.z with G1_2.d and then
                    // t.d_2.E with t.f0_2.Max, and o.z_2.r joins the result with payload as o.R0_2
                    // and true.
                    val rowModifier = o.z_2.r(
                        t.d_2.E(t.d_2.z(secondary as l0.q_2, 0.0f, padding, 1), t.f0_2.Max),
                        payload as o.R0_2,
                        true,
                    )
                    val policy = t.v_2.a(t.k_2.c, l0.b_2.p, composer, 0)
                    val keyHash = V.r_2.s(composer)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, rowModifier)
                    val factory = L0.g_2.b
                    // Opening sequence shared by the node-building branches: g0, then l(factory)
                    // when impl.S is true and q0 otherwise; each g0 here is matched by exactly one
                    // q(true) at the end of the branch.
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, policy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    // The key hash goes through B3.l_2.p only when impl.S is true or the value
                    // read from impl.Q() differs from keyHash, so an unchanged hash skips that
                    // write.
                    if (impl.S || impl.Q() != keyHash) {
                        B3.l_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    (content as f0.e_2).invoke(t.y_2.a, composer, 6)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }

            1 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    if (!(1.0f > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The offsets depend on nullness: G1_2.c goes in the second position only when
                    // secondary is non-null and in the fourth only when payload is non-null, so
                    // with both null both are 0.0f; the modifier starts from t.j0_2(1.0f, true).
                    val boxModifier = t.d_2.A(
                        t.j0_2(1.0f, true),
                        if (secondary != null) G1_2.c else 0.0f,
                        0.0f,
                        if (payload != null) G1_2.c else 0.0f,
                        0.0f,
                        10,
                    )
                    val policy = t.o_2.d(l0.b_2.d, false)
                    val keyHash = V.r_2.s(composer)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, boxModifier)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, policy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    if (impl.S || impl.Q() != keyHash) {
                        B3.l_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    (content as (Any?, Any?) -> Any?).invoke(composer, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }

            2 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    // Delegates entirely to w3_2.b with content, secondary and payload; this
                    // branch opens no node, so it has no g0/q(true) pair.
                    w3_2.b(content as f0.e_2, secondary as f0.e_2, payload as t.u0_2, composer, 0)
                } else {
                    impl.W()
                }
                return Unit
            }

            3 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    // Three stored objects are read in sequence, each cast to a different type
                    // (v4.y_2, p3_2, J0.Q_2), so the Q reads and n0 stores must keep this order
                    // for each read to match the object stored at its position.
                    var rememberedScope = impl.Q()
                    if (rememberedScope === empty) {
                        rememberedScope = V.r_2.o(composer)
                        impl.n0(rememberedScope)
                    }
                    val scope = rememberedScope as v4.y_2
                    var rememberedState = impl.Q()
                    if (rememberedState === empty) {
                        // No change check covers payload here: the p3_2 is built from the scope
                        // and payload only when the sentinel is seen, so a different payload on a
                        // later run does not rebuild it.
                        rememberedState = p3_2(scope, payload as m.W_2)
                        impl.n0(rememberedState)
                    }
                    val state = rememberedState as p3_2
                    val minSize = t.f0_2.Min
                    val layoutModifier = t.d_2.r()
                    // content and secondary are joined in that order by J0.x_2.f into one
                    // function, which is invoked with the composer and 0 inside the node opened
                    // below.
                    val combined = J0.x_2.f(listOf(content as f0.e_2, secondary as f0.e_2))
                    var rememberedPolicy = impl.Q()
                    if (rememberedPolicy === empty) {
                        rememberedPolicy = J0.X_2(state)
                        impl.n0(rememberedPolicy)
                    }
                    val policy = rememberedPolicy as J0.Q_2
                    val keyHash = V.r_2.s(composer)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, layoutModifier)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, policy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    if (impl.S || impl.Q() != keyHash) {
                        B3.l_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    combined.invoke(composer, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }

            4 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    // motion reaches M4_2 only inside the sentinel check, so a new motion value on
                    // a later run does not replace the stored state.
                    val motion = b3_2.u(U.D_2.DefaultSpatial, composer)
                    var rememberedState = impl.Q()
                    if (rememberedState === empty) {
                        rememberedState = M4_2(motion)
                        impl.n0(rememberedState)
                    }
                    val state = rememberedState as M4_2
                    val layoutModifier = t.E0_2.d(modifier, 1.0f)
                    // payload is wrapped with the state and 4 in L_2 and passed to f0.j_2.d under
                    // a fixed key, becoming the third entry after content and secondary.
                    val extra = f0.j_2.d(-1333331860, L_2(payload as f0.e_2, state, 4), composer)
                    val parts = listOf(content as f0.e_2, secondary as f0.e_2, extra)
                    var rememberedMeasure = impl.Q()
                    if (rememberedMeasure === empty) {
                        // The measure object and then the policy wrapping it are stored after the
                        // state, giving three stored objects whose Q/n0 order must stay as
                        // written.
                        rememberedMeasure = L4_2(state)
                        impl.n0(rememberedMeasure)
                    }
                    val measure = rememberedMeasure as J0.W_2
                    val combined = J0.x_2.f(parts)
                    var rememberedPolicy = impl.Q()
                    if (rememberedPolicy === empty) {
                        rememberedPolicy = J0.X_2(measure)
                        impl.n0(rememberedPolicy)
                    }
                    val policy = rememberedPolicy as J0.Q_2
                    val keyHash = V.r_2.s(composer)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, layoutModifier)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, policy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    if (impl.S || impl.Q() != keyHash) {
                        B3.l_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    combined.invoke(composer, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }

            5 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                val impl = composer as V.J_2
                if (impl.T(changed and 1, (changed and 3) != 2)) {
                    // secondary is cast to m.m0_2 and passed with 5 to F.m_2, and l0.l_2 wraps
                    // that result as the element given to l0.a_2.c.
                    val measure = F.m_2(5, secondary as m.m0_2)
                    val element = l0.l_2(measure)
                    val policy = t.o_2.d(l0.b_2.d, false)
                    val keyHash = V.r_2.s(composer)
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, element)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, policy, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    if (impl.S || impl.Q() != keyHash) {
                        B3.l_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    (content as f0.e_2).invoke(payload as d5, composer, 6)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }

            6 -> {
                val composer = p1 as V.l_2
                // Early exit only when the low two bits equal 2 and impl.F() is true; e.g. changed
                // = 2 with F() false still renders, and changed = 0 or 3 renders without calling
                // F().
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val columnModifier = t.d_2.x(modifier, Z1.D_2.b)
                val columnPolicy = t.v_2.a(t.k_2.g(6), l0.b_2.p, composer, 6)
                val impl = composer as V.J_2
                // Unlike the earlier node branches, the key hash here comes from
                // impl.T.hashCode(), is written with V.r_2.F unconditionally, and is followed by
                // V.r_2.B with L0.g_2.h.
                val columnKeyHash = impl.T.hashCode()
                val columnLocals = impl.m()
                val columnMaterialized = l0.a_2.c(composer, columnModifier)
                val factory = L0.g_2.b
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                val setLocals = L0.g_2.e
                V.r_2.F(composer, columnLocals, setLocals)
                val setKeyHash = L0.g_2.g
                V.r_2.F(composer, columnKeyHash, setKeyHash)
                val applyKeyHash = L0.g_2.h
                V.r_2.B(composer, applyKeyHash)
                val setModifier = L0.g_2.d
                V.r_2.F(composer, columnMaterialized, setModifier)
                val rowAlignment = l0.b_2.m
                // A second node opens inside the first with g0; its policy is built from
                // t.k_2.g(8) and l0.b_2.m, and its key hash goes through
                // ComposerHelpers.updateCompositeKeyHash, not the B3.l_2.p path.
                val rowPolicy = t.z0_2.a(t.k_2.g(8), rowAlignment, composer, 54)
                val rowKeyHash = impl.T.hashCode()
                val rowLocals = impl.m()
                val rowMaterialized = l0.a_2.c(composer, modifier)
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.F(composer, rowPolicy, setMeasurePolicy)
                V.r_2.F(composer, rowLocals, setLocals)
                ComposerHelpers.updateCompositeKeyHash(rowKeyHash, composer, setKeyHash, composer, applyKeyHash)
                V.r_2.F(composer, rowMaterialized, setModifier)
                val icon = R2.c_2.q()
                val iconModifier = t.E0_2.k(modifier, Z1.D_2.c)
                val colorScheme = c0_2.a
                // The icon gets no description and colour z from the c0_2 scheme, and it sits
                // inside the inner node.
                j1_2.a(icon, null, iconModifier, (impl.k(colorScheme) as b0_2).z, composer, 432, 0)
                val reason = this.payload as UnreadableReason
                val name = content as String
                impl.c0(567127944)
                // Each case is wrapped in its own c0/q(false) pair with a distinct key, and the c0
                // just above is closed by the q(false) after the when, so the groups stay balanced
                // whichever case is taken.
                val message: String = when (reason.kind) {
                    UnreadableKind.OWN_KEY -> {
                        impl.c0(-1092608781)
                        // For OWN_KEY only reason.code picks the text: two exact code strings map
                        // to their own resources, and any other code falls to the else resource.
                        val text = when (reason.code) {
                            "e2ee_own_key_missing" -> {
                                impl.c0(-450885957)
                                val resolved = H2.f_2.Y(impl, 2131493429)
                                impl.q(false)
                                resolved
                            }

                            "e2ee_own_key_mismatch" -> {
                                impl.c0(-450883236)
                                val resolved = H2.f_2.Y(impl, 2131493428)
                                impl.q(false)
                                resolved
                            }

                            else -> {
                                impl.c0(-450881030)
                                val resolved = H2.f_2.Y(impl, 2131493427)
                                impl.q(false)
                                resolved
                            }
                        }
                        impl.q(false)
                        text
                    }

                    UnreadableKind.ANOMALY -> {
                        impl.c0(-450878247)
                        // ANOMALY and VERIFY format their resource with the name from content as
                        // the single argument; OWN_KEY and INVALID take no arguments.
                        val text = H2.f_2.X(2131493424, arrayOf<Any?>(name), impl)
                        impl.q(false)
                        text
                    }

                    UnreadableKind.VERIFY -> {
                        impl.c0(-450875720)
                        val text = H2.f_2.X(2131493430, arrayOf<Any?>(name), impl)
                        impl.q(false)
                        text
                    }

                    UnreadableKind.RETRY -> {
                        impl.c0(-450872148)
                        // RETRY closes its group before the lookup and takes its text from field c
                        // of d2.c_2.e(6, reason.code), not from a resource read through impl.
                        impl.q(false)
                        val retryMessages = d2.c_2.a_3
                        d2.c_2.e(6, reason.code).c
                    }

                    UnreadableKind.INVALID -> {
                        impl.c0(-450870989)
                        val text = H2.f_2.Y(impl, 2131493426)
                        impl.q(false)
                        text
                    }

                    else -> throw ComposerHelpers.noWhenBranchMatched(-450888719, impl, false)
                }
                // Closes the c0 opened before the when; a kind that no case matches throws from
                // ComposerHelpers.noWhenBranchMatched before reaching here.
                impl.q(false)
                val messageColor = (impl.k(colorScheme) as b0_2).z
                val typography = n5.a
                val messageStyle = (impl.k(typography) as m5).k
                // The message uses typography entry k and colour z, plus a1.k_2.h in the sixth
                // argument, which the detail call below leaves null.
                S4_2.b(
                    message, null, messageColor, 0L, null, a1.k_2.h, null, 0L, null, 0L, 0, false, 0, 0,
                    messageStyle, composer, 1572864, 0, 131002,
                )
                // This q(true) closes the inner node, so the detail text below lies only inside
                // the outer node, which the final q(true) closes.
                impl.q(true)
                val detailColor = (impl.k(colorScheme) as b0_2).z
                val detailStyle = (impl.k(typography) as m5).l
                // secondary must be a String here; it is drawn with typography entry l.
                S4_2.b(
                    secondary as String, null, detailColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    detailStyle, composer, 0, 0, 131066,
                )
                impl.q(true)
                return Unit
            }

            7 -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                // The click handler is rebuilt when impl.i reports a change in target, impl.g
                // reports a change in the callback, or nothing is stored yet; both checks always
                // run because Boolean or does not short-circuit.
                impl.c0(-1746271574)
                val target = secondary as M0.Y_2
                val targetChanged = impl.i(target)
                val cb = this.payload as () -> Unit
                val invalid = targetChanged or impl.g(cb)
                var remembered = impl.Q()
                if (invalid || remembered === empty) {
                    remembered = A.n1_2(content as V.d0_2, target, cb)
                    impl.n0(remembered)
                }
                val onClick = remembered as () -> Unit
                impl.q(false)
                // The modifier is tagged with the string settings.deleteAccount.continue through
                // M0.M.w, and the button content is a2.a0_2.d.
                Z1.m3_2.g(
                    onClick, M0.M.w(modifier, "settings.deleteAccount.continue"), false, null, null, a2.a0_2.d,
                    impl, 100663344, 252,
                )
                return Unit
            }

            8 -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val spacing = app.quabedex.ui2.I2_2.d
                val state = content as V.d0_2
                // checked is read from the state on every run, while the change handler is rebuilt
                // only when the view model changes or nothing is stored, so a new state object
                // alone does not rebuild it.
                val checked = state.value as Boolean
                val impl = composer as V.J_2
                impl.c0(-1633490746)
                val viewModel = this.payload as app.quabedex.contacts.I0_2
                val viewModelChanged = impl.i(viewModel)
                var remembered = impl.Q()
                if (viewModelChanged || remembered === empty) {
                    remembered = a2.r2_2(viewModel, state, 0)
                    impl.n0(remembered)
                }
                val onChange = remembered as (Any?) -> Unit
                impl.q(false)
                // secondary must be a q0.u_2; it goes between the checked value and the handler.
                a2.e2_2.c(checked, secondary as q0.u_2, onChange, impl, 48)
                return Unit
            }

            9 -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                impl.c0(-1746271574)
                val viewModel = secondary as app.quabedex.contacts.I0_2
                val viewModelChanged = impl.i(viewModel)
                val contact = this.payload as PendingContact
                // Same rebuild rule as branch 7, keyed on the view model and the pending contact;
                // content is captured as a V.d0_2 but is not part of the change check.
                val invalid = viewModelChanged or impl.i(contact)
                var remembered = impl.Q()
                if (invalid || remembered === empty) {
                    remembered = A.n1_2(viewModel, contact, content as V.d0_2, 13)
                    impl.n0(remembered)
                }
                val onClick = remembered as () -> Unit
                impl.q(false)
                val buttonPadding = D_2.a
                // The colour given to D_2.g is entry w of the c0_2 scheme, and unlike branch 7 no
                // modifier is passed.
                Z1.m3_2.g(
                    onClick, null, false, D_2.g((impl.k(c0_2.a) as b0_2).w, impl), null, a2.i0_2.h, impl,
                    100663296, 246,
                )
                return Unit
            }

            else -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val iconSize = a2.o4_2.c
                // content's Boolean picks the icon: true draws x3.b_2.q() with secondary as its
                // description and scheme colour s, false draws N4.l_2.n() with payload as its
                // description and the fixed tint b2.a_2.a; either description may be null, and
                // each path has its own c0/q(false) pair.
                if ((content as V.d0_2).value as Boolean) {
                    val impl = composer as V.J_2
                    impl.c0(-1243163330)
                    val icon = x3.b_2.q()
                    val tint = (impl.k(c0_2.a) as b0_2).s
                    j1_2.a(icon, this.secondary as String?, null, tint, impl, 0, 4)
                    impl.q(false)
                } else {
                    val impl = composer as V.J_2
                    impl.c0(-1243158014)
                    val icon = N4.l_2.n()
                    val tint = b2.a_2.a
                    j1_2.a(icon, this.payload as String?, null, tint, impl, 3072, 4)
                    impl.q(false)
                }
                return Unit
            }
        }
    }
}
