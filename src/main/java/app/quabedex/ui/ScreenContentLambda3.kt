/*
 * Supplies thirty preallocated instances of one three-argument function object whose integer
 * variant picks one of thirty small UI bodies: localized button labels, spacers, section titles, a
 * group card, an empty-groups placeholder and a download button with a drawn icon. The companion
 * object holds one shared instance per variant, numbered 0 to 29, and callers pass these instances
 * wherever an l4.f_2 is expected. Each invoke call casts its second argument to V.l_2 and its
 * third to Number, may return early based on bits of that number, and otherwise emits its branch's
 * content through the composer. Only variant 17 reads the first argument, and the last branch
 * keeps a lazily built icon in a static field shared by every call.
 */
package app.quabedex.ui

import about.AboutSection
import app.quabedex.security.IdentityKeyViewsKt
import i18n.Localization
import theme.ButtonColorDefaults

/**
 * Composable lambda bodies shared through one class; [variant] selects which body runs.
 */
class ScreenContentLambda3(@JvmField val variant: Int) : l4.f_2 {

    /**
     * Each instance carries nothing but its variant, so one object per variant serves every
     * caller; a variant outside 0 to 28 falls through to the download-button branch in invoke.
     */
    companion object {
        @JvmField
        val SpacerItemLarge = ScreenContentLambda3(0)

        /**
         * Variants 1, 3, 8 and 10 run identical bodies, each drawing the localized "Cancel" text
         * through the same R.J4_2.b call, so editing one of those branches leaves the other three
         * labels unchanged.
         */
        @JvmField
        val CancelTextButton = ScreenContentLambda3(1)

        @JvmField
        val SaveButton = ScreenContentLambda3(2)

        @JvmField
        val CancelOutlinedButton = ScreenContentLambda3(3)

        @JvmField
        val TransferTextButton = ScreenContentLambda3(4)

        @JvmField
        val GroupInvitesItem = ScreenContentLambda3(5)

        @JvmField
        val DividerItem = ScreenContentLambda3(6)

        @JvmField
        val NoGroupsPlaceholder = ScreenContentLambda3(7)

        @JvmField
        val CancelTextButtonAlt = ScreenContentLambda3(8)

        @JvmField
        val DeleteButton = ScreenContentLambda3(9)

        @JvmField
        val CancelTextButtonSecondary = ScreenContentLambda3(10)

        @JvmField
        val SendButton = ScreenContentLambda3(11)

        @JvmField
        val ClearButton = ScreenContentLambda3(12)

        @JvmField
        val DismissOutlinedButton = ScreenContentLambda3(13)

        @JvmField
        val VerifyEncryptionCodeButton = ScreenContentLambda3(14)

        @JvmField
        val NotNowTextButton = ScreenContentLambda3(15)

        @JvmField
        val UpdateButton = ScreenContentLambda3(16)

        /**
         * The only variant whose body reads the scope argument, casting it to R.c4_2, so any
         * caller using this instance must pass that type first or the call throws before drawing.
         */
        @JvmField
        val GroupCardItem = ScreenContentLambda3(17)

        @JvmField
        val GroupSecurityTextButton = ScreenContentLambda3(18)

        @JvmField
        val AllowOutlinedButton = ScreenContentLambda3(19)

        @JvmField
        val SpacerItemMedium = ScreenContentLambda3(20)

        @JvmField
        val AboutHeaderItem = ScreenContentLambda3(21)

        @JvmField
        val AboutSectionItem = ScreenContentLambda3(22)

        @JvmField
        val DeleteAccountItem = ScreenContentLambda3(23)

        @JvmField
        val IdentityOwnKeyCardItem = ScreenContentLambda3(24)

        @JvmField
        val SpacerItemSmall = ScreenContentLambda3(25)

        @JvmField
        val SettingsDividerItem = ScreenContentLambda3(26)

        @JvmField
        val GeneralHeaderItem = ScreenContentLambda3(27)

        @JvmField
        val RetentionItem = ScreenContentLambda3(28)

        /**
         * No case in invoke matches 29; this instance reaches the else branch, as would any other
         * number outside 0 to 28.
         */
        @JvmField
        val DownloadInstallButton = ScreenContentLambda3(29)
    }

    /**
     * Every branch ends by returning the unit value read below, whether it drew content or
     * returned early, so callers get the same result either way. The casts of composerArg and
     * changedArg throw when a caller passes other types; scope is ignored except in variant 17.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Read once per call and shared by the branches; the same l0.n_2.a value is also passed
        // directly in variants 5, 13 and 14 instead of through this local.
        val modifier = l0.n_2.a
        val unit = X3.p_2.a
        // There are 29 explicit cases, 0 to 28; any other number, including a negative one, runs
        // the else branch.
        when (variant) {
            0 -> {
                val composer = composerArg as V.l_2
                // The mask 0x11 keeps bits 0 and 4 of changed, so the test below holds only with
                // bit 4 set and bit 0 clear: changed = 16 gives 16 and qualifies, while 17 gives
                // 17 and always renders.
                val changed = (changedArg as Number).toInt()
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    // The early return needs both the bit test above and F() returning true; after
                    // W() the branch returns unit without calling any drawing function.
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // The spacer branches differ only in this number: 80f here, 32f in variant 20 and
                // 8f in variant 25.
                t.c_2.f(composer, t.l0_2.e(modifier, 80f))
                return unit
            }
            1 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Every plain-label branch passes only the localized string and the composer,
                // leaving the other arguments at the zero, false or null values seen here, with 0,
                // 0 and 262142 as the trailing integers.
                R.J4_2.b(Localization.localizeComposable("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            2 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Save", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            3 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            4 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Transfer", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                return unit
            }
            5 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Unlike the plain labels, this title takes its style from field n of the R.d5
                // read via impl.k(R.e5.a), its color from field s of the R.b0_2 read via
                // impl.k(R.c0_2.a), and the weight a1.k_2.i; either cast throws if the lookup
                // returns another type.
                val title = Localization.localizeComposable("Group Invites", composer)
                val textStylesLocal = R.e5.a
                val impl = composer as V.J_2
                val style = (impl.k(textStylesLocal) as R.d5).n
                val color = (impl.k(R.c0_2.a) as R.b0_2).s
                val weight = a1.k_2.i
                // The modifier here is built by t.c_2.s with 16f, 12f, 0.0f, 4f and a final 4, and
                // the trailing integers 1572912, 0 and 131000 differ from the plain-label calls.
                R.J4_2.b(title, t.c_2.s(l0.n_2.a, 16f, 12f, 0.0f, 4f, 4), color, 0L, null, weight, null, 0L, null, 0L, 0, false, 0,
                        0, style, impl, 1572912, 0, 131000)
                return unit
            }
            6 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // The divider gets the base modifier passed through t.c_2.r with 0.0f, 4f and 1,
                // plus 0.0f and 0L, and the fixed integers 6 and 6 regardless of what changed
                // holds.
                R.c3_2.d(t.c_2.r(modifier, 0.0f, 4f, 1), 0.0f, 0L, composer, 6, 6)
                return unit
            }
            7 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // The column width and padding come from t.l0_2.d with 1.0f and then t.c_2.p with
                // 32f, and it is measured by the policy built from t.j_2.c and the alignment
                // l0.b_2.q.
                val columnModifier = t.c_2.p(t.l0_2.d(modifier, 1.0f), 32f)
                val horizontalAlignment: l0.g_2 = l0.b_2.q
                val measurePolicy = t.u_2.a(t.j_2.c, horizontalAlignment, composer, 48)
                val impl = composer as V.J_2
                // Long.hashCode folds the 64-bit T into an int as high half XOR low half, so T = 5
                // yields 5 and T = 2^32 yields 1.
                val compositeKeyHash = java.lang.Long.hashCode(impl.T)
                val localMap = impl.m()
                val materializedModifier = l0.a_2.c(composer, columnModifier)
                val nodeFactory = L0.g_2.b
                // Emit the column layout node, creating it on first composition.
                impl.g0()
                if (impl.S) {
                    impl.l(nodeFactory)
                } else {
                    impl.q0()
                }
                // These five V.r_2 calls pass the measure policy, the map from m(), the key hash,
                // a call with L0.g_2.h alone, and the materialized modifier, each with its own
                // L0.g_2 field; they sit outside the if/else above, so they run on every
                // composition, not only when l(nodeFactory) was taken.
                V.r_2.F(composer, measurePolicy, L0.g_2.f)
                V.r_2.F(composer, localMap, L0.g_2.e)
                V.r_2.F(composer, compositeKeyHash, L0.g_2.g)
                V.r_2.B(composer, L0.g_2.h)
                V.r_2.F(composer, materializedModifier, L0.g_2.d)
                // Children follow in this order: the icon, a 16f spacer, the title in style g, an
                // 8f spacer, and the hint in style k.
                val icon = R2.c_2.y()
                val iconModifier = t.l0_2.k(modifier, 64f)
                val colorsLocal = R.c0_2.a
                // The icon is sized through t.l0_2.k with 64f and tinted with field s of the
                // colors value, the same field the hint text uses below.
                R.j1_2.a(icon, null, iconModifier, (impl.k(colorsLocal) as R.b0_2).s, composer, 432, 0)
                t.c_2.f(composer, t.l0_2.e(modifier, 16f))
                val title = Localization.localizeComposable("No Groups", composer)
                val textStylesLocal = R.e5.a
                R.J4_2.b(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, (impl.k(textStylesLocal) as R.d5).g, composer,
                        0, 0, 131070)
                t.c_2.f(composer, t.l0_2.e(modifier, 8f))
                val hint = Localization.localizeComposable("Create a group to start team paging", composer)
                val hintStyle = (impl.k(textStylesLocal) as R.d5).k
                R.J4_2.b(hint, null, (impl.k(colorsLocal) as R.b0_2).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, hintStyle,
                        composer, 0, 0, 131066)
                // q(true) is the last call of this branch and pairs with g0() at its start; any
                // further child of the placeholder belongs between the two.
                impl.q(true)
                return unit
            }
            8 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            9 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            10 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            11 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Icon first, then an item built from t.l0_2.o with 6f, then the label; the
                // download branch repeats this shape with an 8f gap.
                R.j1_2.a(a.a_2.q(), null, null, 0L, composer, 48, 12)
                t.c_2.f(composer, t.l0_2.o(modifier, 6f))
                R.J4_2.b(Localization.localizeComposable("Send", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            12 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Clear", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            13 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Here the icon carries its own modifier, t.c_2.s with 6f in the third slot and 11
                // last, instead of a separate spacer item; variant 14 uses the same call with a
                // different icon.
                R.j1_2.a(n4.a_2.o(), null, t.c_2.s(l0.n_2.a, 0.0f, 0.0f, 6f, 0.0f, 11), 0L, composer, 432, 8)
                R.J4_2.b(Localization.localizeComposable("Dismiss", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                return unit
            }
            14 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.j1_2.a(Q2.c_2.F(), null, t.c_2.s(l0.n_2.a, 0.0f, 0.0f, 6f, 0.0f, 11), 0L, composer, 432, 8)
                R.J4_2.b(Localization.localizeComposable("Verify encryption code", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 0, 0, 262142)
                return unit
            }
            15 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Not now", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                return unit
            }
            16 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Update", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            17 -> {
                // The scope cast runs before the composer cast, so a wrong data type throws before
                // anything is drawn.
                val data = scope as R.c4_2
                val composer = composerArg as V.l_2
                var changed = (changedArg as Number).toInt()
                // Record whether the data argument changed since the last composition.
                if ((changed and 6) == 0) {
                    // This runs only when bits 1 and 2 are both clear, and g(data) decides which
                    // one is set: for changed = 16, a false result gives 18 and a true result
                    // gives 20.
                    changed = changed or if ((composer as V.J_2).g(data)) 4 else 2
                }
                // 0x13 keeps bits 0, 1 and 4, so the early-exit test needs bit 1 set, bit 0 clear
                // and bit 4 set: 18 and 0x13 is 18 and qualifies, while 20 and 0x13 is 16 and
                // renders the card.
                if ((changed and 0x13) == 18) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                val colorsLocal = R.c0_2.a
                val impl = composer as V.J_2
                // The card gets fields u and v of the colors value plus
                // ButtonColorDefaults.accent; the integer argument keeps bits 1 to 3 of changed
                // (mask 0xe) and adds 0x180000, so changed = 20 passes 0x180004.
                R.f4_2.a(data, null, null, (impl.k(colorsLocal) as R.b0_2).u, (impl.k(colorsLocal) as R.b0_2).v, ButtonColorDefaults.accent, 0L, 0L, impl,
                        (changed and 0xe) or 0x180000, 398)
                return unit
            }
            18 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Besides the variant 5 title, this is the only text here given a color,
                // ButtonColorDefaults.accent, and its trailing integers 384, 0 and 262138 differ
                // from the plain labels.
                R.J4_2.b(Localization.localizeComposable("Group security", composer), null, ButtonColorDefaults.accent, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 384, 0, 262138)
                return unit
            }
            19 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                R.J4_2.b(Localization.localizeComposable("Allow", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142)
                return unit
            }
            20 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                t.c_2.f(composer, t.l0_2.e(modifier, 32f))
                return unit
            }
            21 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Variants 21 and 27 differ only in the localized string handed to
                // SettingsSections.TitleText.
                SettingsSections.TitleText(Localization.localizeComposable("About", composer), composer, 0)
                return unit
            }
            22 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // The delegating branches pass the composer and 0, adding a leading null for
                // DeleteAccountButton and RetentionScreen.
                AboutSection.AboutSectionContent(composer, 0)
                return unit
            }
            23 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                AccountSection.DeleteAccountButton(null, composer, 0)
                return unit
            }
            24 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // IdentityOwnKeyCard gets null, the composer and two trailing integers, 0 and 1,
                // unlike the single 0 passed by the other delegating branches.
                IdentityKeyViewsKt.IdentityOwnKeyCard(null, composer, 0, 1)
                return unit
            }
            25 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                t.c_2.f(composer, t.l0_2.e(modifier, 8f))
                return unit
            }
            26 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                SettingsSections.ThemeModeHost(composer, 0)
                return unit
            }
            27 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                SettingsSections.TitleText(Localization.localizeComposable("General", composer), composer, 0)
                return unit
            }
            28 -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                RetentionSection.RetentionScreen(null, composer, 0)
                return unit
            }
            else -> {
                val composer = composerArg as V.l_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val impl = composer as V.J_2
                    if (impl.F()) {
                        impl.W()
                        return unit
                    }
                }
                // Build the download icon once and cache it.
                var downloadIcon: y0.f_2? = R2.c_2.d_3
                // The cache is the static field R2.c_2.d_3, shared by every caller, so the path
                // below is built only on calls that find it null and later calls reuse the stored
                // value.
                if (downloadIcon == null) {
                    val builder = y0.e_2("Filled.Download", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fillType = y0.G_2.a
                    val fill = s0.P(s0.s_2.b)
                    // The path holds two subpaths, one started by j(5.0f, 20.0f) and one by
                    // j(19.0f, 9.0f), each closed with c(); the fill built from s0.s_2.b is
                    // attached when path.a is added to the builder.
                    val path = F4.n_2(1)
                    path.j(5.0f, 20.0f)
                    path.g(14.0f)
                    path.o(-2.0f)
                    path.f(5.0f)
                    path.n(20.0f)
                    path.c()
                    path.j(19.0f, 9.0f)
                    path.g(-4.0f)
                    path.n(3.0f)
                    path.f(9.0f)
                    path.o(6.0f)
                    path.f(5.0f)
                    path.i(7.0f, 7.0f)
                    path.h(19.0f, 9.0f)
                    path.c()
                    y0.e_2.a(builder, path.a, 0, fill)
                    downloadIcon = builder.b()
                    // Storing before drawing means the next call skips construction even if the
                    // drawing below throws.
                    R2.c_2.d_3 = downloadIcon
                }
                // Same icon, gap and label sequence as variant 11, with 8f instead of 6f between
                // icon and text.
                R.j1_2.a(downloadIcon, null, null, 0L, composer, 48, 12)
                t.c_2.f(composer, t.l0_2.o(modifier, 8f))
                R.J4_2.b(Localization.localizeComposable("Download & Install", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
                        0, 0, null, composer, 0, 0, 262142)
                return unit
            }
        }
    }
}
