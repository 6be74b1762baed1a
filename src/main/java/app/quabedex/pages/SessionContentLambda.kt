/*
 * Bundles eight UI bodies behind one three-argument function object, where the index fixed at
 * construction picks which private renderer invoke runs. The fields first, second and third carry
 * that renderer's inputs, and it casts them back to its own types. Callers must pair each index
 * with the matching constructor and argument order, or those casts fail at runtime. Each renderer
 * first checks the changed flags and may return early. It then keeps its callbacks in the composer
 * and rebuilds one only when an input it captures reports a change. Every path returns Y3.p_2.a.
 */
package app.quabedex.pages

import R.G3_2
import R.R4
import R.l5
import R.m5
import R.t4_2

import android.content.Context

import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.board.ComposeGroups
import app.quabedex.findme.LocationPermissionNotice
import app.quabedex.models.Contact
import app.quabedex.models.User
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.OwnIdentityBanner
import app.quabedex.security.OwnKeyAutoResetNotice
import app.quabedex.security.ResignFailure
import app.quabedex.security.ResignNamed
import app.quabedex.security.ResignPendingApproval
import app.quabedex.security.ResignView
import app.quabedex.security.WebSignInCard
import app.quabedex.security.WebSignInState
import app.quabedex.security.WebSignInVM
import app.quabedex.services.HistoryRetentionOptions

import app.quabedex.pages2.f4_2
import app.quabedex.pages2.q5
import app.quabedex.pages2.s4_2
import app.quabedex.pages2.y5

/** Composable content lambdas; [index] selects the content and how the captured values are used. */
@Suppress("UNCHECKED_CAST")
class SessionContentLambda : m4.f_2<Any?, Any?, Any?, Any?> {
    /**
     * Selects the renderer in invoke: 0 banner, 1 PTT card, 2 board card, 3 retention options, 4
     * resign card, 5 profile header, 6 share sheet, and any other value runs the menu items.
     */
    @JvmField val index: Int
    /**
     * The captured values have no fixed type; first is a w4.y_2 scope for the cards, an Int?
     * selection for retentionOptions, a ResignView for resignCard and a List for menuItems.
     */
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val second: Any?

    constructor(viewModel: app.feedback.P1_2, userState: V.d0_2<*>, uiState: V.d0_2<*>) {
        // Always builds the profile header variant, placing viewModel in first, the user state in
        // third and the UI state in second, which is where profileHeader reads them.
        index = 5
        first = viewModel
        third = userState
        second = uiState
    }

    /**
     * Stores the values in the order given, so a Context, link string and copied state passed with
     * index 6 become first, second and third for shareSheet.
     */
    constructor(first: Any?, second: Any?, third: Any?, index: Int) {
        this.index = index
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Card layout: the scope goes to first and the contact to third, where pttCard and boardCard
     * cast them, and second carries the session.
     */
    constructor(second: Any?, scope: w4.y_2, contact: Contact, index: Int) {
        this.index = index
        this.second = second
        this.first = scope
        this.third = contact
    }

    /**
     * Only the banner renderer reads receiver, and changedArg is narrowed from any Number to Int;
     * an index outside 0..6 falls through to menuItems instead of failing.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (index) {
            0 -> return bannerContent(receiver as BannerKind, composerArg as V.l_2, (changedArg as Number).toInt())
            1 -> return pttCard(composerArg as V.l_2, (changedArg as Number).toInt())
            2 -> return boardCard(composerArg as V.l_2, (changedArg as Number).toInt())
            3 -> return retentionOptions(composerArg as V.l_2, (changedArg as Number).toInt())
            4 -> return resignCard(composerArg as V.l_2, (changedArg as Number).toInt())
            5 -> return profileHeader(composerArg as V.l_2, (changedArg as Number).toInt())
            6 -> return shareSheet(composerArg as V.l_2, (changedArg as Number).toInt())
            else -> return menuItems(composerArg as V.l_2, (changedArg as Number).toInt())
        }
    }

    private fun bannerContent(kind: BannerKind, composer: V.l_2, changed: Int): Any? {
        var dirty = changed
        // When the low flag bits are empty, they are filled from the composer's e on kind.ordinal:
        // 4 if it returns true, 2 otherwise.
        if ((dirty and 6) == 0) {
            dirty = dirty or if ((composer as V.J_2).e(kind.ordinal)) 4 else 2
        }
        // The body is skipped after W() when the flags under mask 0x13 equal 18 and F() is true;
        // dirty 2 or 16 gives 18 and may skip, while 4 or 16 gives 20 and always renders.
        if ((dirty and 0x13) == 18) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val impl = composer as V.J_2
        // Branches on the ordinal rather than the constant, so reordering BannerKind changes which
        // banner appears; any ordinal above 5 throws through ComposeGroups.noWhenBranch.
        when (kind.ordinal) {
            0 -> {
                impl.c0(848007289)
                OwnIdentityBanner(null, impl, 0, 1)
                impl.q(false)
            }
            1 -> {
                impl.c0(848009341)
                OwnKeyAutoResetNotice(null, impl, 0, 1)
                impl.q(false)
            }
            2 -> {
                impl.c0(848011635)
                // This branch needs third to hold a V.d0_2 whose value is a WebSignInState, first
                // the scope and second the WebSignInVM.
                val signIn = (third as V.d0_2<*>).value as WebSignInState
                impl.c0(-1633490746)
                val scope = first as w4.y_2
                val scopeChanged = impl.i(scope)
                val vm = second as WebSignInVM
                val changedArgs = scopeChanged or impl.i(vm)
                // The value returned by Q is reused unless scope or vm changed or it equals
                // V.k_2.a; only then is a new ScopeActionLambda built and stored with n0, so
                // identical inputs keep the same callback object.
                var startSignIn = impl.Q()
                if (changedArgs || startSignIn === V.k_2.a) {
                    startSignIn = ScopeActionLambda(scope, vm, 3)
                    impl.n0(startSignIn)
                }
                val showStartSignInPanel = startSignIn as m4.c_2<Any?, Y3.p_2>
                impl.q(false)
                impl.c0(5004770)
                val vmChanged = impl.i(vm)
                var dismissRef = impl.Q()
                if (vmChanged || dismissRef === V.k_2.a) {
                    // The reference is bound to WebSignInVM.dismiss, whose descriptor takes a
                    // WebSignInSession, so WebSignInCard receives it as a one-argument callback.
                    dismissRef = A.U0_2(1, vm, WebSignInVM::class.java, "dismiss",
                        "dismiss(Lapp/quabedex/services/WebSignInSession;)V", 0, 5)
                    impl.n0(dismissRef)
                }
                impl.q(false)
                val dismiss = dismissRef as m4.c_2<Any?, Y3.p_2>
                impl.c0(-1633490746)
                // This callback is keyed on both scope and vm because both are captured, whereas
                // dismiss and dismissSuccess depend on vm alone.
                val pairingChanged = impl.i(scope) or impl.i(vm)
                var completePairing = impl.Q()
                if (pairingChanged || completePairing === V.k_2.a) {
                    completePairing = A.p_2(scope, vm, 18)
                    impl.n0(completePairing)
                }
                val showCompletePairingPanel = completePairing as m4.a_2<Y3.p_2>
                impl.q(false)
                impl.c0(5004770)
                val successChanged = impl.i(vm)
                var dismissSuccessRef = impl.Q()
                if (successChanged || dismissSuccessRef === V.k_2.a) {
                    dismissSuccessRef = F.n_2(0, vm, WebSignInVM::class.java, "dismissSuccess", "dismissSuccess()V", 0, 5)
                    impl.n0(dismissSuccessRef)
                }
                impl.q(false)
                val dismissSuccess = dismissSuccessRef as m4.a_2<Y3.p_2>
                WebSignInCard(signIn, showStartSignInPanel, dismiss, showCompletePairingPanel, dismissSuccess, impl, 0)
                impl.q(false)
            }
            3 -> {
                impl.c0(848021458)
                I2.f_2.c(impl, 0)
                impl.q(false)
            }
            4 -> {
                impl.c0(848023456)
                LocationPermissionNotice(impl, 0)
                impl.q(false)
            }
            // Ordinal 5 calls c0 and q with nothing between them, so that kind draws no banner.
            5 -> {
                impl.c0(848025546)
                impl.q(false)
            }
            else -> throw ComposeGroups.noWhenBranch(848006153, impl, false)
        }
        return Y3.p_2.a
    }

    /**
     * The body is skipped after W() when the flags masked by 0x11 equal 16 and F() is true;
     * changed 16 qualifies but 17 does not, and every renderer below opens with the same check.
     */
    private fun pttCard(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val impl = composer as V.J_2
        impl.c0(-1746271574)
        val scope = first as w4.y_2
        val scopeChanged = impl.i(scope)
        val session = second as PttActiveSession
        // The session is compared with g while scope and contact use i; a change in any one of
        // them rebuilds the open callback, which captures all three.
        val sessionChanged = scopeChanged or impl.g(session)
        val contact = third as Contact
        val changedArgs = sessionChanged or impl.i(contact)
        var onOpen = impl.Q()
        if (changedArgs || onOpen === V.k_2.a) {
            onOpen = A.m1_2(scope, session, contact, 11)
            impl.n0(onOpen)
        }
        val openSession = onOpen as m4.a_2<Y3.p_2>
        impl.q(false)
        PttActiveCard(second as PttActiveSession, openSession, null, null, impl, 0, 12)
        return Y3.p_2.a
    }

    /**
     * Works like pttCard but for a BoardActiveSession, passing 12 to A.m1_2 instead of 11 and one
     * fewer optional argument to the card.
     */
    private fun boardCard(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val impl = composer as V.J_2
        impl.c0(-1746271574)
        val scope = first as w4.y_2
        val scopeChanged = impl.i(scope)
        val session = second as BoardActiveSession
        val sessionChanged = scopeChanged or impl.g(session)
        val contact = third as Contact
        val changedArgs = sessionChanged or impl.i(contact)
        var onOpen = impl.Q()
        if (changedArgs || onOpen === V.k_2.a) {
            onOpen = A.m1_2(scope, session, contact, 12)
            impl.n0(onOpen)
        }
        val openSession = onOpen as m4.a_2<Y3.p_2>
        impl.q(false)
        BoardActiveCard(second as BoardActiveSession, openSession, null, impl, 0, 4)
        return Y3.p_2.a
    }

    /**
     * Draws one selectable row per value in HistoryRetentionOptions.DAYS; second is the selection
     * handler and third a state handed to each row's click callback.
     */
    private fun retentionOptions(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        for (element in HistoryRetentionOptions.DAYS) {
            val option = (element as Number).toInt()
            val selected = first as Int?
            val leadingIcon: f0.e_2? = if (selected == null || option != selected) null else b2.q0_2.i
            // Each row is tagged with "historyRetention.option." plus its value, e.g.
            // historyRetention.option.7, so tags stay distinct only while DAYS holds no repeats.
            val modifier = M0.M.w(t.E0_2.f(l0.n_2.a, s4_2.a, 0.0F, 2), "historyRetention.option." + option)
            val text = f0.j_2.d(-2048878779, b2.f3_2(option, 1), composer)
            val impl = composer as V.J_2
            impl.c0(-1746271574)
            val onSelect = second as m4.c_2<Any?, Y3.p_2>
            // The callback is keyed on the handler and the option, so each row keeps its own
            // RetentionOptionClick; the third state is captured but is not part of the key.
            val changedArgs = impl.g(onSelect) or impl.e(option)
            var onClick = impl.Q()
            if (changedArgs || onClick === V.k_2.a) {
                onClick = RetentionOptionClick(onSelect, option, third as V.d0_2<*>)
                impl.n0(onClick)
            }
            val click = onClick as m4.a_2<Y3.p_2>
            impl.q(false)
            R.n_2.b(text, click, modifier, null, leadingIcon, false, null, null, composer, 6, 488)
        }
        return Y3.p_2.a
    }

    /**
     * Shows a ResignView from first: a title, an updated count, reapproval entries with a button
     * wired to second, skipped names, and failures as error cards whose action comes from third.
     */
    private fun resignCard(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val padded = t.d_2.x(l0.n_2.a, q5.a)
        val column = t.v_2.a(t.k_2.g(8f), l0.b_2.p, composer, 6)
        val impl = composer as V.J_2
        val compositeKey = impl.T.hashCode()
        val locals = impl.m()
        val materialized = l0.a_2.c(composer, padded)
        val nodeFactory = L0.g_2.b
        // Start the column layout node
        impl.g0()
        // Branches on impl.S to call either l with the node factory or q0, then runs the same five
        // V.r_2 calls either way; the q(true) before the return closes what g0 opened.
        if (impl.S) {
            impl.l(nodeFactory)
        } else {
            impl.q0()
        }
        V.r_2.G(composer, column, L0.g_2.f)
        V.r_2.G(composer, locals, L0.g_2.e)
        V.r_2.G(composer, compositeKey, L0.g_2.g)
        V.r_2.C(composer, L0.g_2.h)
        V.r_2.G(composer, materialized, L0.g_2.d)
        R4.b(I2.f_2.G(composer, 2131493673), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
            (impl.k(m5.a) as l5).h, composer, 0, 0, 131070)
        impl.c0(-1268790042)
        val view = first as ResignView
        // The count line appears only when updated is positive; zero or a negative value shows
        // nothing.
        if (view.updated > 0) {
            q5.c(R2.c_2.s(), c2.a_2.a, I2.f_2.F(2131493674, arrayOf<Any?>(view.updated), composer), composer, 48)
        }
        impl.q(false)
        impl.c0(-1268783778)
        // The reapprove entries are joined with ", " through the f4_2(2) label function, which is
        // built once because its only rebuild trigger is the V.k_2.a check.
        if (!view.reapprove.isEmpty()) {
            val icon = a.a_2.t()
            val color = (impl.k(R.c0_2.a) as R.b0_2).q
            val reapprove: List<ResignPendingApproval> = view.reapprove
            impl.c0(1849434622)
            var toLabel = impl.Q()
            if (toLabel === V.k_2.a) {
                toLabel = f4_2(2)
                impl.n0(toLabel)
            }
            val args = arrayOfNulls<Any>(1)
            val label = toLabel as m4.c_2<Any?, Any?>
            impl.q(false)
            args[0] = Z3.m_2.y0(reapprove, ", ", null, null, label, 30)
            q5.c(icon, color, I2.f_2.F(2131493670, args, composer), composer, 0)
            // The button is disabled while view.busy is true, so no second reapprove can be
            // started from here during a run.
            val enabled = !view.busy
            val buttonModifier = M0.M.w(t.E0_2.f(t.E0_2.d(l0.n_2.a, 1.0F), q5.c, 0.0F, 2), "settings.apiKeys.reapprove")
            val buttonContent: f0.e_2 = b2.x0_2.a
            AppButton(second as m4.a_2<Y3.p_2>, buttonModifier, enabled, null, null, null, buttonContent, composer,
                100663344, 248)
        }
        impl.q(false)
        impl.c0(-1268762307)
        // Skipped entries follow the reapproval pattern with f4_2(3) as the label function and no
        // button.
        if (!view.skipped.isEmpty()) {
            val icon = a.a_2.s()
            val color = (impl.k(R.c0_2.a) as R.b0_2).s
            val skipped: List<ResignNamed> = view.skipped
            impl.c0(1849434622)
            var toLabel = impl.Q()
            if (toLabel === V.k_2.a) {
                toLabel = f4_2(3)
                impl.n0(toLabel)
            }
            val args = arrayOfNulls<Any>(1)
            val label = toLabel as m4.c_2<Any?, Any?>
            impl.q(false)
            args[0] = Z3.m_2.y0(skipped, ", ", null, null, label, 30)
            q5.c(icon, color, I2.f_2.F(2131493672, args, composer), composer, 0)
        }
        impl.q(false)
        impl.c0(-1268753301)
        if (!view.failed.isEmpty()) {
            // Non-empty names of the failed entries
            val names = ArrayList<String>()
            // Failures with empty names are left out of the summary; if every name is empty the
            // text is skipped, but the error cards below still appear.
            for (failure in view.failed) {
                val name = failure.name
                if (name.length != 0) {
                    names.add(name)
                }
            }
            val failedNames = Z3.m_2.o0(names)
            impl.c0(-1268749363)
            if (!failedNames.isEmpty()) {
                R4.b(I2.f_2.F(2131493669, arrayOf<Any?>(Z3.m_2.y0(failedNames, ", ", null, null, null, 62)),
                    composer), null, (impl.k(R.c0_2.a) as R.b0_2).w, 0L, null, null, null, 0L, null, 0L, 0,
                    false, 0, 0, (impl.k(m5.a) as l5).k, composer, 0, 0, 131066)
            }
            impl.q(false)
            // One error card per distinct failure code
            val seenCodes = HashSet<Any?>()
            val uniqueFailures = ArrayList<ResignFailure>()
            for (failure in view.failed) {
                if (seenCodes.add(failure.code)) {
                    uniqueFailures.add(failure)
                }
            }
            for (failure in uniqueFailures) {
                val catalog: u4.e_2 = e2.c_2.a
                val code = failure.code
                val origin = e2.f_2.LOCAL
                val error = e2.r_2.a(e2.c_2.f(2, code), failure.cls, 61)
                // The action from third is attached only when b() on the error returns true;
                // otherwise the card gets null.
                ErrorCard(error, if (error.b()) third as m4.a_2<Y3.p_2> else null, null, false, null, composer, 0, 28)
            }
        }
        impl.q(false)
        impl.q(true)
        return Y3.p_2.a
    }

    /**
     * The user state is read twice, taking the id from one read and the nickname from the other; a
     * null user passes null for both, and second's value must be a d2.y1_2.
     */
    private fun profileHeader(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val headerPadding = y5.a_3
        val userState = third as V.d0_2<*>
        val user = userState.value as User?
        val id = user?.id
        val currentUser = userState.value as User?
        y5.f(id, currentUser?.nickname, (second as V.d0_2<*>).value as d2.y1_2, first as app.feedback.P1_2, composer, 0)
        return Y3.p_2.a
    }

    /**
     * Builds a full-width centered column with a title, the link from second inside a t4_2
     * container, a share button, and a confirmation line while the copied flag in third is true.
     */
    private fun shareSheet(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        val padded = t.d_2.x(t.E0_2.d(l0.n_2.a, 1.0F), 16f)
        val center = l0.b_2.q
        val column = t.v_2.a(t.k_2.c, center, composer, 48)
        val impl = composer as V.J_2
        val compositeKey = impl.T.hashCode()
        val locals = impl.m()
        val materialized = l0.a_2.c(composer, padded)
        val nodeFactory = L0.g_2.b
        // Start the column layout node
        impl.g0()
        if (impl.S) {
            impl.l(nodeFactory)
        } else {
            impl.q0()
        }
        V.r_2.G(composer, column, L0.g_2.f)
        V.r_2.G(composer, locals, L0.g_2.e)
        V.r_2.G(composer, compositeKey, L0.g_2.g)
        V.r_2.C(composer, L0.g_2.h)
        V.r_2.G(composer, materialized, L0.g_2.d)
        val title = e2.p_2.b("Share Yino with friends", composer)
        val typography = m5.a
        R4.b(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, (impl.k(typography) as l5).h,
            composer, 0, 0, 131070)
        // The same 20 gap sits above and below the link container, and a 32 spacer closes the
        // column.
        val gap = 20f
        t.d_2.h(composer, t.E0_2.e(l0.n_2.a, gap))
        val link = second as String
        t4_2.a(t.E0_2.d(l0.n_2.a, 1.0F), z.e_2.b(12), (impl.k(R.c0_2.a) as R.b0_2).r, 0L, 0.0F, 0.0F, null,
            f0.j_2.d(-1493399568, G3_2(link, 7), composer), composer, 12582918, 120)
        t.d_2.h(composer, t.E0_2.e(l0.n_2.a, gap))
        impl.c0(-1746271574)
        val context = first as Context
        // The share callback is keyed only on the Context and link, so swapping in a different
        // copied state object leaves the old callback, and its old state, in place.
        val changedArgs = impl.i(context) or impl.g(link)
        var onShare = impl.Q()
        val copied = third as V.d0_2<*>
        if (changedArgs || onShare === V.k_2.a) {
            onShare = A.m1_2(context, link, copied, 18)
            impl.n0(onShare)
        }
        val share = onShare as m4.a_2<Y3.p_2>
        impl.q(false)
        val buttonPadding: t.u0_2 = R.D_2.a
        val accent = c2.a_2.a
        AppButton(share, null, false, R.D_2.a(accent, 0L, composer, 14), null, null, app.quabedex.pages2.B0_2.a, composer,
            100663296, 246)
        impl.c0(-1029052852)
        // Reads the copied flag on each run; it is the same state the share callback captured, so
        // the line tracks whatever that callback sets.
        if (copied.value as Boolean) {
            t.d_2.h(composer, t.E0_2.e(l0.n_2.a, 8f))
            R4.b(e2.p_2.b("Copied to clipboard", composer), null, accent, 0L, null, null, null, 0L, null, 0L, 0,
                false, 0, 0, (impl.k(typography) as l5).l, composer, 384, 0, 131066)
        }
        impl.q(false)
        t.d_2.h(composer, t.E0_2.e(l0.n_2.a, 32f))
        impl.q(true)
        return Y3.p_2.a
    }

    /**
     * One item per Y3.m_2 entry in first; second must be an app.feedback.T2_2 and third a state,
     * both captured with the entry by the click callback, which is rebuilt when the view model or
     * entry changes.
     */
    private fun menuItems(composer: V.l_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            val impl = composer as V.J_2
            if (impl.F()) {
                impl.W()
                return Y3.p_2.a
            }
        }
        for (entry in first as List<Y3.m_2<*, *>>) {
            val text = f0.j_2.d(1269369468, R.u_2(14, entry), composer)
            val impl = composer as V.J_2
            impl.c0(-1746271574)
            val viewModel = second as app.feedback.T2_2
            val changedArgs = impl.i(viewModel) or impl.g(entry)
            var onClick = impl.Q()
            if (changedArgs || onClick === V.k_2.a) {
                onClick = A.m1_2(viewModel, entry, third as V.d0_2<*>, 20)
                impl.n0(onClick)
            }
            val click = onClick as m4.a_2<Y3.p_2>
            impl.q(false)
            R.n_2.b(text, click, null, null, null, false, null, null, composer, 6, 508)
        }
        return Y3.p_2.a
    }
}
