/*
 * Draws one of five UI fragments each time the instance is called with a composer in p1 and an
 * integer flag word in p2. The fragments are a container that runs the lambda in fourth, a
 * location card with a distance label, an action button, an update button, and a nickname row with
 * an avatar. The four slots first to fourth hold each fragment's inputs and are cast inside each
 * branch, so callers must fill them in the order that branch reads them. Every branch opens its
 * nodes with the same g0 call, then l(factory) or q0(), then the G setters, all on the V.J_2 cast
 * of the composer, and returns Unit.
 */
package app.quabedex.screens

import android.content.Context
import app.api.errors.StringResolver
import app.main.ContactsCallbacks
import app.quabedex.board.BoardComposeHelpers
import app.quabedex.findme.MapDistanceLabel
import app.quabedex.findme.MapDistanceVM
import app.quabedex.models.PageLoc
import app.quabedex.models.avatarInitial
import app.quabedex.services.UpdateInfo
import components.AccentColor
import components.ColoredButton
import components.ContactLambdas
import components.EditableSettingRow
import components.PlainButton
import labels.ActionButtonLabel
import labels.UpdateButtonLabel
import profile.ActionContext
import profile.NicknameEditor
import profile.NicknameState
import R.O4_2
import R.P1_2
import R.R4
import R.i1_2
import R.l5
import R.m5
import t.E0_2

// Composable lambdas merged into one class; switchArg selects which one runs.
class ComposeContent(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val switchArg: Int
) : (Any?, Any?) -> Any? {
    /**
     * Builds the update-button fragment. state goes to first, scope to second, context to third
     * and info to fourth, and switchArg is fixed at 3. Branch 3 casts the slots back in exactly
     * this order, so changing either side makes that branch throw ClassCastException when it is
     * invoked.
     */
    constructor(
        scope: w4.y_2,
        context: Context,
        info: UpdateInfo,
        state: V.d0_2
    ) : this(state, scope, context, info, 3)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // empty is the sentinel that every Q() result is compared against by identity (===) when a
        // branch decides whether to build and store a new lambda.
        val empty = V.k_2.a
        val baseModifier = l0.n_2.a
        when (this.switchArg) {
            0 -> {
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                // Example: changed = 2 gives (2 and 3) = 2, so shouldCompose is false. changed = 3
                // gives 3, so shouldCompose is true and the low bit 1 is passed to impl.T. Only
                // impl.T's result decides between emitting the container and calling impl.W().
                val shouldCompose = (changed and 3) != 2
                val impl = composer as V.J_2
                if (impl.T(changed and 1, shouldCompose)) {
                    val container = J0.x_2.l(baseModifier, "Container")
                    // ContactsCallbacks receives a property reference to getValue() of first,
                    // named "value", rather than a value read now. It also gets third, the offset
                    // derived from second, and the constant 13.
                    val valueRef = S.q0_2(0, 0, V.d0_2::class.java, first as V.d0_2, "value", "getValue()Ljava/lang/Object;")
                    val offset = S.x0_2.d(second as O4_2)
                    val layoutModifier = p0.g_2.f(container, ContactsCallbacks(valueRef, third as t.u0_2, offset, 13))
                    val measurePolicy = t.o_2.d(l0.b_2.d, true)
                    val keyHash = V.r_2.t(composer)
                    val localMap = impl.m()
                    val materialized = l0.a_2.c(composer, layoutModifier)
                    val factory = L0.g_2.b
                    impl.g0()
                    // impl.S chooses between l(factory) and q0(). The same two-way choice follows
                    // every g0 call in this class.
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.G(composer, measurePolicy, L0.g_2.f)
                    V.r_2.G(composer, localMap, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    // Here the key hash is written through C3.l_2.q only when impl.S is true or
                    // Q() returns something other than keyHash. Branches 1 and 4 instead always
                    // pass it to G and then call V.r_2.C.
                    if (impl.S || impl.Q() != keyHash) {
                        C3.l_2.q(keyHash, impl, keyHash, setKeyHash)
                    }
                    V.r_2.G(composer, materialized, L0.g_2.d)
                    (fourth as f0.e_2).invoke(composer, 0)
                    impl.q(true)
                } else {
                    impl.W()
                }
                return Unit
            }
            1 -> {
                val composer = p1 as V.l_2
                // This skip check is shared by branches 1 to 4. The branch calls impl.W() and
                // returns early only when the low two bits of p2 equal 2 and impl.F() returns
                // true. For example, p2 = 6 gives 2, so it can skip, while p2 = 1 always draws the
                // full content.
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                // gap is used twice, as the second padding argument and as the row's spacing, so
                // changing it changes both.
                val gap = 6f
                val paddedModifier = t.d_2.y(baseModifier, 10f, gap)
                val column = t.v_2.a(t.k_2.g(4f), l0.b_2.p, composer, 6)
                val impl = composer as V.J_2
                // This column takes its key hash from impl.T.hashCode(), while branch 0 uses
                // V.r_2.t(composer).
                val columnKeyHash = impl.T.hashCode()
                val columnLocalMap = impl.m()
                val columnModifier = l0.a_2.c(composer, paddedModifier)
                val factory = L0.g_2.b
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.G(composer, column, setMeasurePolicy)
                val setLocalMap = L0.g_2.e
                V.r_2.G(composer, columnLocalMap, setLocalMap)
                val setKeyHash = L0.g_2.g
                V.r_2.G(composer, columnKeyHash, setKeyHash)
                val applyKeyHash = L0.g_2.h
                V.r_2.C(composer, applyKeyHash)
                val setModifier = L0.g_2.d
                V.r_2.G(composer, columnModifier, setModifier)
                val centerVertically = l0.b_2.n
                val row = t.z0_2.a(t.k_2.g(gap), centerVertically, composer, 54)
                val rowKeyHash = impl.T.hashCode()
                val rowLocalMap = impl.m()
                val rowModifier = l0.a_2.c(composer, baseModifier)
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.G(composer, row, setMeasurePolicy)
                V.r_2.G(composer, rowLocalMap, setLocalMap)
                // BoardComposeHelpers.setCompositeKeyHash stands in for the explicit G-then-C pair
                // used for the column above. Both routes receive the same setKeyHash and
                // applyKeyHash.
                BoardComposeHelpers.setCompositeKeyHash(rowKeyHash, composer, setKeyHash, composer, applyKeyHash)
                V.r_2.G(composer, rowModifier, setModifier)
                val icon = I2.f_2.u()
                val accent = AccentColor
                // The icon and the title text below both use accent, so they change together. The
                // icon's size comes from E0_2.k with 16f.
                i1_2.a(icon, null, E0_2.k(baseModifier, 16f), accent, composer, 3504, 0)
                val title = StringResolver.resolve("View location", composer)
                val titleWeight = a1.k_2.h
                R4.b(title, null, accent, O4.l_2.w(13), null, titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0,
                    262058)
                // The subtitle joins third and fourth with a middle dot, for example "Park · 2
                // km". Both are interpolated directly, so a null slot shows up as the word null.
                R4.b("${third as String?} \u00b7 ${fourth as String?}", null, (impl.k(R.c0_2.a) as R.b0_2).s, O4.l_2.w(12), null,
                    null, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 24576, 24576, 245738)
                // This q(true) pairs with the row's g0, and the q(true) after MapDistanceLabel
                // pairs with the column's g0. So the label is emitted inside the column, after the
                // row.
                impl.q(true)
                // second must be a PageLoc. Its lat and lng go to MapDistanceLabel together with
                // the MapDistanceVM taken from first.
                val loc = second as PageLoc
                val lat = loc.lat
                val lng = loc.lng
                MapDistanceLabel(first as MapDistanceVM, lat, lng, null, composer, 0, 8)
                impl.q(true)
                return Unit
            }
            2 -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                impl.c0(-1224400529)
                val state = first as V.d0_2
                val stateChanged = impl.g(state)
                val scope = second as w4.y_2
                // Kotlin's or does not short-circuit like || does. So g and i run for every input
                // on every pass, even after one has already returned true, and the number and
                // order of those calls stays the same each time.
                val scopeChanged = stateChanged or impl.i(scope)
                val actionContext = third as ActionContext
                val contextChanged = scopeChanged or impl.i(actionContext)
                val callback = fourth as (Any?) -> Any?
                val invalid = contextChanged or impl.g(callback)
                var remembered = impl.Q()
                // A new P1_2 with the constant 10 is built and passed to n0 when any input
                // reported a change or Q() returned the sentinel. Otherwise the object from Q() is
                // reused, so the button keeps the same onClick instance across passes.
                if (invalid || remembered === empty) {
                    val action = P1_2(scope, state, actionContext, callback, 10)
                    impl.n0(action)
                    remembered = action
                }
                val onClick = remembered as () -> Any?
                impl.q(false)
                PlainButton(onClick, null, false, null, null, ActionButtonLabel.content, impl, 100663296, 254)
                return Unit
            }
            3 -> {
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                impl.c0(-1224400529)
                val scope = second as w4.y_2
                val scopeChanged = impl.i(scope)
                val context = third as Context
                val contextChanged = scopeChanged or impl.i(context)
                val info = fourth as UpdateInfo
                // Only second, third and fourth are checked for changes here. first is read only
                // when a new P1_2 is built with the constant 16.
                val invalid = contextChanged or impl.g(info)
                var remembered = impl.Q()
                if (invalid || remembered === empty) {
                    remembered = P1_2(scope, first as V.d0_2, context, info, 16)
                    impl.n0(remembered)
                }
                val onClick = remembered as () -> Any?
                impl.q(false)
                // ColoredButton receives the remembered lambda, the value R.D_2.a returns for
                // c2.a_2.a, and the fixed UpdateButtonLabel.content.
                ColoredButton(onClick, null, false, R.D_2.a(c2.a_2.a, 0L, impl, 14), null, null, UpdateButtonLabel.content, impl, 100663296, 246)
                return Unit
            }
            else -> {
                // This branch runs for any switchArg other than 0 to 3. first is the name, second
                // the nickname, third a NicknameState and fourth a NicknameEditor, and each cast
                // throws if the slot holds another type.
                val composer = p1 as V.l_2
                if (((p2 as Number).toInt() and 3) == 2) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return Unit
                    }
                }
                val fullWidth = E0_2.d(baseModifier, 1.0f)
                val spacing = 16f
                // spacing is used both as the row's padding and as the size passed to E0_2.o for
                // the t.d_2.h call between the avatar and the column, so the two stay equal.
                val paddedModifier = t.d_2.x(fullWidth, spacing)
                val centerVertically = l0.b_2.n
                val row = t.z0_2.a(t.k_2.a, centerVertically, composer, 48)
                val impl = composer as V.J_2
                val rowKeyHash = impl.T.hashCode()
                val rowLocalMap = impl.m()
                val rowModifier = l0.a_2.c(composer, paddedModifier)
                val factory = L0.g_2.b
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.G(composer, row, setMeasurePolicy)
                val setLocalMap = L0.g_2.e
                V.r_2.G(composer, rowLocalMap, setLocalMap)
                val setKeyHash = L0.g_2.g
                V.r_2.G(composer, rowKeyHash, setKeyHash)
                val applyKeyHash = L0.g_2.h
                V.r_2.C(composer, applyKeyHash)
                val setModifier = L0.g_2.d
                V.r_2.G(composer, rowModifier, setModifier)
                val avatarSize = E0_2.k(baseModifier, 60f)
                val avatarColor = c2.a_2.a
                // The avatar background comes from s0.s_2.b applied to avatarColor with 0.2f. The
                // initial drawn inside uses the same avatarColor.
                val avatarModifier = o.z_2.e(avatarSize, s0.s_2.b(0.2f, avatarColor), z.e_2.a)
                val boxPolicy = t.o_2.d(l0.b_2.h, false)
                val boxKeyHash = impl.T.hashCode()
                val boxLocalMap = impl.m()
                val boxModifier = l0.a_2.c(composer, avatarModifier)
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.G(composer, boxPolicy, setMeasurePolicy)
                V.r_2.G(composer, boxLocalMap, setLocalMap)
                BoardComposeHelpers.setCompositeKeyHash(boxKeyHash, composer, setKeyHash, composer, applyKeyHash)
                V.r_2.G(composer, boxModifier, setModifier)
                // avatarInitial gets both name and nickname. The same pair is also captured in the
                // ContactLambdas built for the row's avatar slot further down.
                val name = first as String?
                val nickname = second as String?
                R4.b(avatarInitial(name, nickname), null, avatarColor, O4.l_2.w(24), null, a1.k_2.i, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 1597824, 0, 262058)
                // This q(true) pairs with the avatar box's g0, so the initial text is the box's
                // only child.
                impl.q(true)
                t.d_2.h(composer, E0_2.o(baseModifier, spacing))
                if (!(1.0f > 0.0f)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                // The column's modifier comes only from t.j0_2(1.0f, true); baseModifier is not
                // chained into it.
                val weighted = t.j0_2(1.0f, true)
                val column = t.v_2.a(t.k_2.c, l0.b_2.p, composer, 0)
                val columnKeyHash = impl.T.hashCode()
                val columnLocalMap = impl.m()
                val columnModifier = l0.a_2.c(composer, weighted)
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.G(composer, column, setMeasurePolicy)
                V.r_2.G(composer, columnLocalMap, setLocalMap)
                BoardComposeHelpers.setCompositeKeyHash(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
                V.r_2.G(composer, columnModifier, setModifier)
                val title = StringResolver.resolve("Nickname", composer)
                val editTitle = StringResolver.resolve("Edit Nickname", composer)
                val nicknameState = third as NicknameState
                // currentValue sets both hasValue and text. A null value gives hasValue false and
                // an empty text, and any non-null String is shown as it is.
                val currentValue = nicknameState.value
                val hasValue = currentValue != null
                val text = currentValue as String? ?: ""
                val editor = fourth as NicknameEditor
                // draft is nicknameState.value read a second time. canSave is true only when draft
                // is non-null, u4.f_2.B(draft) returns false and busy is false. For example, value
                // "Al" with busy true gives false.
                val draft = nicknameState.value as CharSequence?
                val canSave = draft != null && !u4.f_2.B(draft) && !nicknameState.busy
                // Four remember blocks follow, one for each editor method. Each is checked only
                // against editor through i and is bracketed by c0(5004770) and q(false). A new
                // bound reference is built only when editor changed or Q() returned the sentinel.
                impl.c0(5004770)
                val beginChanged = impl.i(editor)
                var rememberedBegin = impl.Q()
                if (beginChanged || rememberedBegin === empty) {
                    rememberedBegin = editor::begin
                    impl.n0(rememberedBegin)
                }
                impl.q(false)
                val onBegin = rememberedBegin as () -> Unit
                impl.c0(5004770)
                val updateChanged = impl.i(editor)
                var rememberedUpdate = impl.Q()
                if (updateChanged || rememberedUpdate === empty) {
                    rememberedUpdate = editor::update
                    impl.n0(rememberedUpdate)
                }
                impl.q(false)
                val onUpdate = rememberedUpdate as (String) -> Unit
                impl.c0(5004770)
                val saveChanged = impl.i(editor)
                var rememberedSave = impl.Q()
                if (saveChanged || rememberedSave === empty) {
                    rememberedSave = editor::save
                    impl.n0(rememberedSave)
                }
                impl.q(false)
                val onSave = rememberedSave as () -> Unit
                impl.c0(5004770)
                val discardChanged = impl.i(editor)
                var rememberedDiscard = impl.Q()
                if (discardChanged || rememberedDiscard === empty) {
                    rememberedDiscard = editor::discard
                    impl.n0(rememberedDiscard)
                }
                impl.q(false)
                val onDiscard = rememberedDiscard as () -> Unit
                // The row's avatar slot is the result of f0.j_2.d called with a ContactLambdas
                // that holds name, nickname and the constant 10.
                val avatarContent = f0.j_2.d(285279226, ContactLambdas(name, nickname, 10), composer)
                // EditableSettingRow gets the fixed key "settings.nickname", both resolved titles,
                // hasValue and text, the state's busy and error, canSave, and the four callbacks
                // in begin, update, save, discard order.
                EditableSettingRow("settings.nickname", title, editTitle, hasValue, text, nicknameState.busy, nicknameState.error, canSave,
                    onBegin, onUpdate, onSave, onDiscard, null, 0, null, avatarContent, composer, 6, 196608, 28672)
                impl.c0(1931517384)
                // The subtitle appears only when name is non-null and non-empty, and then a null
                // nickname is shown as an empty string. A null or empty name hides the subtitle
                // whatever the nickname is.
                if (name != null && name.length != 0) {
                    val subtitle = nickname ?: ""
                    val subtitleStyle = (impl.k(m5.a) as l5).l
                    R4.b(subtitle, null, (impl.k(R.c0_2.a) as R.b0_2).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        subtitleStyle, composer, 0, 0, 131066)
                }
                // This q(false) ends the group opened by c0(1931517384) even when the subtitle was
                // skipped. The next two q(true) calls pair with the column's g0 and the row's g0.
                impl.q(false)
                impl.q(true)
                impl.q(true)
                return Unit
            }
        }
    }
}
