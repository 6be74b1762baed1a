/*
 * Supplies thirty fixed blocks of screen content for the contact, block-user, clear-history and
 * delete-account screens. Each block is a shared static instance that differs from the others only
 * by an integer index. Callers invoke an instance as a two-argument function with the composer and
 * a changed-flags number, and the index picks which switch branch runs. Every branch first decides
 * whether it may skip. Otherwise it emits a text, an icon, or a small layout that holds icons or
 * text, and then returns the same static value. An instance keeps no state beyond its index, so
 * one instance can be reused wherever its block is needed.
 */
package app.quabedex.ui;

import app.exit.Dimens;
import app.exit.HomeScreenKt;
import app.feedback.Haptics;
import theme.ButtonColorDefaults;

/**
 * Composable lambdas for the contact and account screens, selected by index.
 */
public final class ContactScreenLambda implements l4.e_2 {

    /**
     * Indices 0 to 2 build delete-account dialog pieces: two detail lines in a layout, a title
     * text, and an icon. The title and icon read the same colorScheme.w field, so they always
     * share one color.
     */
    public static final ContactScreenLambda DELETE_ACCOUNT_DETAILS = new ContactScreenLambda(0);

    /**
     * Index 1 is the only plain title text in this class that passes an explicit color; the other
     * label texts pass 0 in that position.
     */
    public static final ContactScreenLambda DELETE_ACCOUNT_TITLE = new ContactScreenLambda(1);

    public static final ContactScreenLambda DELETE_ACCOUNT_APP_BAR = new ContactScreenLambda(2);

    /**
     * Index 3 sizes its icon with GeneralSectionContent.iconSize and colors it from colorScheme.s,
     * the same field index 20 uses.
     */
    public static final ContactScreenLambda CONTACT_TOP_BAR = new ContactScreenLambda(3);

    /**
     * Index 4 and index 17 draw the vector from n4.a_2.o(); they differ only in the localized
     * description, "Close" versus "Dismiss".
     */
    public static final ContactScreenLambda CLOSE_BUTTON = new ContactScreenLambda(4);

    /**
     * Index 5 and index 26 render the same warning literal through identical calls, so editing the
     * text of one leaves the other unchanged.
     */
    public static final ContactScreenLambda BLOCK_USER_WARNING = new ContactScreenLambda(5);

    /**
     * Index 6 is a layout holding a 28-unit icon with a localized "Send Page" description and a
     * 16-unit badge image placed next to it.
     */
    public static final ContactScreenLambda SEND_PAGE_BUTTON = new ContactScreenLambda(6);

    public static final ContactScreenLambda BACK_BUTTON = new ContactScreenLambda(7);

    public static final ContactScreenLambda REMARK_LABEL = new ContactScreenLambda(8);

    /**
     * Index 9 wraps a single 18-unit icon in a 34-unit box that has a background shape and a
     * border derived from ButtonDimens.accentColor.
     */
    public static final ContactScreenLambda PAGE_ROW = new ContactScreenLambda(9);

    /**
     * Index 10 and index 25 both render the localized "Block User" text with the same arguments.
     */
    public static final ContactScreenLambda BLOCK_USER_LABEL = new ContactScreenLambda(10);

    public static final ContactScreenLambda DELETE_CONTACT_CONFIRM_TEXT = new ContactScreenLambda(11);

    /**
     * Index 12 and index 24 both show "Delete Contact", but only index 24 colors the text with
     * ContactCardScreens.dangerColor and passes 384 in the flags position.
     */
    public static final ContactScreenLambda DELETE_CONTACT_LABEL = new ContactScreenLambda(12);

    public static final ContactScreenLambda CLEAR_HISTORY_LABEL = new ContactScreenLambda(13);

    public static final ContactScreenLambda CLEAR_HISTORY_WARNING = new ContactScreenLambda(14);

    public static final ContactScreenLambda ADD_CONTACT_BUTTON = new ContactScreenLambda(15);

    public static final ContactScreenLambda CANCEL_REQUEST_LABEL = new ContactScreenLambda(16);

    public static final ContactScreenLambda DISMISS_BUTTON = new ContactScreenLambda(17);

    /**
     * Index 18 is a bordered box sized by Dimens.iconBoxSize that holds one icon tinted from
     * colorScheme.w, with its border colored from colorScheme.y.
     */
    public static final ContactScreenLambda FRIEND_REQUEST_ACTIONS = new ContactScreenLambda(18);

    public static final ContactScreenLambda BLOCK_LABEL = new ContactScreenLambda(19);

    public static final ContactScreenLambda ACCOUNT_PAGE_BAR = new ContactScreenLambda(20);

    /**
     * Index 21 emits only what HomeScreenKt.HomeScreen draws and adds no content of its own.
     */
    public static final ContactScreenLambda ENCRYPTION_CODE_BUTTON = new ContactScreenLambda(21);

    public static final ContactScreenLambda VERIFY_ENCRYPTION_LABEL = new ContactScreenLambda(22);

    public static final ContactScreenLambda CONTACT_FOOTER = new ContactScreenLambda(23);

    public static final ContactScreenLambda DELETE_CONTACT_DIALOG = new ContactScreenLambda(24);

    public static final ContactScreenLambda BLOCK_USER_DIALOG = new ContactScreenLambda(25);

    public static final ContactScreenLambda BLOCK_REQUEST_WARNING = new ContactScreenLambda(26);

    public static final ContactScreenLambda SEARCH_ICON_ROW = new ContactScreenLambda(27);

    public static final ContactScreenLambda CONTACT_LIST_HEADER = new ContactScreenLambda(28);

    /**
     * Index 29 has no case label of its own, so it is served by the default branch of invoke.
     */
    public static final ContactScreenLambda SEARCH_LABEL = new ContactScreenLambda(29);

    /**
     * This is the only state of the instance. It is fixed at construction and read once per invoke
     * to choose a branch. Values 0 to 28 each have their own case. Any other value, including 29
     * and negatives, renders the "Search" text.
     */
    public final int index;

    /**
     * The constructor accepts any int without checking it, so new ContactScreenLambda(40) behaves
     * exactly like SEARCH_LABEL, because 40 matches no case and lands in default.
     */
    public ContactScreenLambda(int index) {
        super();
        this.index = index;
    }

    /**
     * arg0 must be a V.l_2 that is also a V.J_2, and arg1 must be a Number. A wrong type throws
     * ClassCastException, and a null arg1 throws NullPointerException when intValue is called.
     */
    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Each case skips to the group end when nothing changed; otherwise it emits its content.
        switch (this.index) {
            // This case builds a layout node by hand. The node is opened, its properties are
            // written, two texts are emitted, and the node is closed with q(true). Cases 6, 9 and
            // 18 follow the same sequence.
            case 0: {
                V.l_2 composer = (V.l_2) arg0;
                // Only the two low bits of arg1 are tested. For example, flags 6 give 6 & 3 = 2,
                // so the F() check decides. Flags 0, 1 or 3 never equal 2, so content is always
                // emitted. Because && short-circuits, F() is consulted only when the bits equal 2.
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    l0.n_2 companion = l0.n_2.a;

                    // The measure policy is built from t.j_2.c and l0.b_2.p before the node is
                    // opened, because it is the first property written into the node afterwards.
                    t.v_2 measurePolicy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0);

                    V.J_2 composerImpl2 = (V.J_2) composer;
                    // Long.hashCode folds the long field T into an int as (int)(T ^ (T >>> 32)).
                    // For example, T = 0x1_0000_0002 gives 1 ^ 2 = 3. This int is the value
                    // written under the L0.g_2.g slot.
                    int compoundKeyHash = Long.hashCode(composerImpl2.T);
                    // The recompose scope is captured here, before g0 runs, so the value stored
                    // under L0.g_2.e is the one in effect when the node is opened.
                    V.q0_2 recomposeScope = composerImpl2.m();

                    // The bare companion modifier is passed through l0.a_2.c together with the
                    // composer. The result, not companion itself, is what gets written under
                    // L0.g_2.d.
                    l0.q_2 modifier1 = l0.a_2.c(composer, companion);

                    L0.f_2 function0 = L0.g_2.b;
                    // When S is true, the factory function0 is handed over through l. Otherwise q0
                    // runs and the factory is not used, so both paths must stay inside this
                    // if/else right after g0.
                    composerImpl2.g0();
                    if (composerImpl2.S) {
                        composerImpl2.l(function0);
                    } else {
                        composerImpl2.q0();
                    }

                    // The five writes keep a fixed order: measure policy, recompose scope, key
                    // hash, a B call for slot h, then modifier. Cases 6, 9 and 18 repeat this
                    // exact order with their own values.
                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, recomposeScope, L0.g_2.e);
                    V.r_2.F(composer, compoundKeyHash, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, modifier1, L0.g_2.d);

                    // Each literal is the input to Haptics.localizeComposable. The returned
                    // string, not the literal, is what reaches R.J4_2.b. The same holds for every
                    // text and content description in this class.
                    String detailLine1 = "Opens your account page on the web, where you can permanently delete your Ravelle account.";

                    String detailLocalize = Haptics.localizeComposable(detailLine1, composer);
                    int localize = 0;
                    // Plain text calls here vary only in the string and the composer, and end with
                    // 262142. Cases 1 and 24 also pass a color and end with 262138 instead.
                    R.J4_2.b(detailLocalize, null, 0, 0, null, null, null, 0, null, 0, localize, false, 0, 0, null, composer, 0, 0, 262142);

                    String detailLine2 = "Only your Ravelle account is deleted. Your KeyLockr (SafeID) account is separate; delete it yourself on the KeyLockr website.";

                    String detailLocalize2 = Haptics.localizeComposable(detailLine2, composer);
                    int localize2 = 0;
                    // This second text call is emitted after the first and before q(true), so both
                    // lines stay inside the layout opened above.
                    R.J4_2.b(detailLocalize2, null, 0, 0, null, null, null, 0, null, 0, localize2, false, 0, 0, null, composer, 0, 0, 262142);

                    // q(true) pairs with the g0() call above. Removing it, or emitting the texts
                    // after it, would leave the node opened in this branch without its matching
                    // close.
                    composerImpl2.q(true);
                }
                // Every branch, whether it skipped or emitted content, returns this same static
                // value, so callers cannot tell from the result which path ran.
                return X3.p_2.a;
            }
            case 1: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    String dialogTitle = "Delete Account";

                    String localize = Haptics.localizeComposable(dialogTitle, composer);

                    V.a1_2 local = R.c0_2.a;
                    V.J_2 composerImpl = (V.J_2) composer;
                    // The scheme is fetched through composerImpl.k with the key R.c0_2.a and cast
                    // to R.b0_2. This lookup needs the composer to be a V.J_2, which the skip
                    // check already assumes.
                    R.b0_2 colorScheme = (R.b0_2) composerImpl.k(local);

                    int i = 0;
                    R.J4_2.b(localize, null, colorScheme.w, 0, null, null, null, 0, null, 0, i, false, 0, 0, null, composer, 0, 0, 262138);
                }
                return X3.p_2.a;
            }
            case 2: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    y0.f_2 icon = x3.b_2.F();

                    V.a1_2 local = R.c0_2.a;
                    V.J_2 composerImpl = (V.J_2) composer;
                    R.b0_2 colorScheme = (R.b0_2) composerImpl.k(local);

                    long iconColor0 = colorScheme.w;
                    int flags = 48;
                    int flags1 = 4;
                    // The icon has no content description. It takes colorScheme.w as its tint and
                    // 48 and 4 as its two trailing flag values.
                    R.j1_2.a(icon, null, null, iconColor0, composer, flags, flags1);
                }
                return X3.p_2.a;
            }
            case 3: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    y0.f_2 icon = R2.c_2.z();

                    l0.n_2 companion = l0.n_2.a;
                    // The size comes from GeneralSectionContent.iconSize, so changing that field
                    // resizes this icon as well.
                    l0.q_2 modifier0 = t.l0_2.k(companion, GeneralSectionContent.iconSize);

                    V.a1_2 local = R.c0_2.a;
                    V.J_2 composerImpl = (V.J_2) composer;
                    R.b0_2 colorScheme = (R.b0_2) composerImpl.k(local);

                    // This branch takes field s of the scheme rather than w, which cases 1 and 2
                    // use.
                    long iconColor0 = colorScheme.s;
                    int flags = 432;
                    int flags1 = 0;
                    R.j1_2.a(icon, null, modifier0, iconColor0, composer, flags, flags1);
                }
                return X3.p_2.a;
            }
            case 4: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    y0.f_2 imageVector = n4.a_2.o();
                    String automatedDescription = "Close";

                    int i = 0;
                    String localize = Haptics.localizeComposable(automatedDescription, composer);
                    int flags = 12;

                    // The localized "Close" is the content description. Color 0 is passed with 12
                    // as the last flag value, the same pattern as cases 7, 17, 19 and 22.
                    R.j1_2.a(imageVector, localize, null, 0, composer, i, flags);
                }
                return X3.p_2.a;
            }
            case 5: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    String block_user_warning = "Block this user? They won't be able to send you pages or friend requests.";

                    String localize_block_user = Haptics.localizeComposable(block_user_warning, composer);
                    int i = 0;
                    R.J4_2.b(localize_block_user, null, 0, 0, null, null, null, 0, null, 0, i, false, 0, 0, null, composer, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 6: {
                V.l_2 composer = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    l0.i_2 horizontalAlignmentCenter = l0.b_2.h;

                    l0.n_2 companion = l0.n_2.a;
                    // The box measure policy uses alignment l0.b_2.h with false. Cases 9 and 18
                    // build theirs the same way.
                    J0.Q_2 measurePolicy = t.n_2.d(horizontalAlignmentCenter, false);

                    V.J_2 composerImpl = (V.J_2) composer;
                    int compoundKeyHash = Long.hashCode(composerImpl.T);
                    V.q0_2 recomposeScope = composerImpl.m();

                    l0.q_2 modifier = l0.a_2.c(composer, companion);

                    L0.f_2 atFinish = L0.g_2.b;

                    composerImpl.g0();
                    if (composerImpl.S) {
                        composerImpl.l(atFinish);
                    } else {
                        composerImpl.q0();
                    }

                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, recomposeScope, L0.g_2.e);
                    V.r_2.F(composer, compoundKeyHash, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, modifier, L0.g_2.d);

                    y0.f_2 imageVector = N4.l_2.p();
                    String sendPage = "Send Page";

                    String localize = Haptics.localizeComposable(sendPage, composer);
                    int iconSize = 28;
                    // The main icon is 28 units and carries the localized "Send Page" description,
                    // so this is the only icon in the layout that has a description.
                    l0.q_2 sizeModifier = t.l0_2.k(companion, iconSize);

                    int iconFlags = 384;
                    int pageTextSize = 8;
                    R.j1_2.a(imageVector, localize, sizeModifier, 0, composer, iconFlags, pageTextSize);

                    y0.f_2 pageTextImage = H2.f_2.x();

                    t.r_2 boxScope = t.r_2.a;

                    int badgeSize = 16;

                    // The badge is sized at 16 units, smaller than the 28-unit main icon it is
                    // placed next to.
                    l0.q_2 sizeModifierModifier1 = t.l0_2.k(companion, badgeSize);

                    int spacingStart = 12;
                    int spacingEnd = -12;
                    // The two offset values have equal magnitude and opposite sign, 12 and -12,
                    // applied to the already sized badge modifier.
                    l0.q_2 modifier3 = t.c_2.m(sizeModifierModifier1, spacingStart, spacingEnd);

                    // The offset badge modifier is aligned with l0.b_2.f through the shared box
                    // scope t.r_2.a before it is handed to the icon call.
                    l0.q_2 leftArrowModifier = boxScope.a(modifier3, l0.b_2.f);
                    int leftArrowTextSize = 8;

                    // The badge is emitted after the main icon and before q(true), so both images
                    // are children of the same box. The badge gets no description.
                    R.j1_2.a(pageTextImage, null, leftArrowModifier, 0, composer, 48, leftArrowTextSize);
                    composerImpl.q(true);
                }
                return X3.p_2.a;
            }
            case 7: {
                // Here the variable named myScreen is the composer, exactly as in the earlier
                // cases.
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = x3.b_2.x();
                    String myScreenTitle = "Back";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlags = 0;
                    int myScreenFlagId = 12;
                    // The localized "Back" becomes the description of the vector from x3.b_2.x().
                    R.j1_2.a(myScreenVector, myScreenTitleId, null, 0, myScreen, myScreenFlags, myScreenFlagId);
                }
                return X3.p_2.a;
            }
            case 8: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Remark";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 9: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    l0.n_2 companion = l0.n_2.a;
                    l0.q_2 myModifier = t.l0_2.k(companion, 34);
                    // The 34-unit size modifier is extended with a background that uses shape
                    // z.e_2.a.
                    l0.q_2 myBackground = p0.g_2.b(myModifier, z.e_2.a);

                    long myBorderColor = ButtonDimens.accentColor;
                    // The border color is derived from ButtonDimens.accentColor with the factor
                    // 0.12F. The inner icon below takes accentColor unchanged.
                    l0.q_2 myBorder = o.z_2.e(myBackground, s0.s_2.b(0.12F, myBorderColor), s0.z_2.b);
                    J0.Q_2 dMeasurePolicy = t.n_2.d(l0.b_2.h, false);

                    V.J_2 myScreenComposer = (V.J_2) myScreen;
                    int myScreenFlagId = Long.hashCode(myScreenComposer.T);
                    V.q0_2 dRecomposeScope = myScreenComposer.m();

                    // Unlike case 6, the full size, background and border chain is passed here
                    // instead of the bare companion, so those decorations apply to the node
                    // itself.
                    l0.q_2 dModifierF = l0.a_2.c(myScreen, myBorder);

                    L0.f_2 arrangementHorizontal = L0.g_2.b;
                    myScreenComposer.g0();
                    if (myScreenComposer.S) {
                        myScreenComposer.l(arrangementHorizontal);
                    } else {
                        myScreenComposer.q0();
                    }

                    V.r_2.F(myScreen, dMeasurePolicy, L0.g_2.f);
                    V.r_2.F(myScreen, dRecomposeScope, L0.g_2.e);
                    V.r_2.F(myScreen, myScreenFlagId, L0.g_2.g);
                    V.r_2.B(myScreen, L0.g_2.h);
                    V.r_2.F(myScreen, dModifierF, L0.g_2.d);

                    y0.f_2 imageVector = H2.f_2.x();
                    String noDescription = null;

                    int sizeModifiers = 18;
                    l0.q_2 sizeModifiersResult = t.l0_2.k(companion, sizeModifiers);

                    int iconFlags = 3504;
                    // The inner icon is 18 units with no description and an explicit accentColor
                    // tint, passed with flag value 3504.
                    R.j1_2.a(imageVector, noDescription, sizeModifiersResult, myBorderColor, myScreen, iconFlags, 0);

                    // Closes the box opened by g0 above. The icon must stay emitted before this
                    // call.
                    myScreenComposer.q(true);
                }
                return X3.p_2.a;
            }
            case 10: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Block User";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 11: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Are you sure you want to delete this contact?";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 12: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Delete Contact";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 13: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Clear History";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 14: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Clear your history with this contact on all your devices? Their history, your friendship and verified keys will be kept. This cannot be undone.";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 15: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = N4.l_2.p();
                    String myScreenTitle = "Add Contact";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 3072;
                    long myPlaceHolderId = ButtonColorDefaults.iconTint;
                    int myScreenDModifier = 4;
                    // The vector is the same as the main icon of case 6, but here it is tinted
                    // with ButtonColorDefaults.iconTint and described as "Add Contact".
                    R.j1_2.a(myScreenVector, myScreenTitleId, null, myPlaceHolderId, myScreen, myScreenFlagId, myScreenDModifier);
                }
                return X3.p_2.a;
            }
            case 16: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenTitle = "Cancel Request";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    R.J4_2.b(myScreenTitleId, null, 0, 0, null, null, null, 0, null, 0, myScreenFlagId, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 17: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = n4.a_2.o();
                    String myScreenTitle = "Dismiss";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    int myScreenFlagId2 = 12;
                    R.j1_2.a(myScreenVector, myScreenTitleId, null, 0, myScreen, myScreenFlagId, myScreenFlagId2);
                }
                return X3.p_2.a;
            }
            case 18: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    l0.n_2 companion = l0.n_2.a;
                    l0.q_2 myModifier = t.l0_2.k(companion, Dimens.iconBoxSize);
                    // The background shape comes from z.e_2.b(8), whereas case 9 uses z.e_2.a.
                    l0.q_2 myBackground = p0.g_2.b(myModifier, z.e_2.b(8));

                    V.a1_2 colorSchemeLocal = R.c0_2.a;
                    V.J_2 myScreenComposer1 = (V.J_2) myScreen;
                    R.b0_2 myShapes2 = (R.b0_2) myScreenComposer1.k(colorSchemeLocal);
                    // The border color is colorScheme.y, read from the scheme fetched just above.
                    l0.q_2 myBorder = o.z_2.e(myBackground, myShapes2.y, s0.z_2.b);

                    J0.Q_2 myBMeasurePolicy = t.n_2.d(l0.b_2.h, false);

                    int myBModifier = Long.hashCode(myScreenComposer1.T);
                    V.q0_2 myBRecomposeScope = myScreenComposer1.m();

                    l0.q_2 myBModifierF = l0.a_2.c(myScreen, myBorder);

                    L0.f_2 myBatFinish = L0.g_2.b;
                    myScreenComposer1.g0();
                    if (myScreenComposer1.S) {
                        myScreenComposer1.l(myBatFinish);
                    } else {
                        myScreenComposer1.q0();
                    }

                    V.r_2.F(myScreen, myBMeasurePolicy, L0.g_2.f);
                    V.r_2.F(myScreen, myBRecomposeScope, L0.g_2.e);
                    V.r_2.F(myScreen, myBModifier, L0.g_2.g);
                    V.r_2.B(myScreen, L0.g_2.h);
                    V.r_2.F(myScreen, myBModifierF, L0.g_2.d);

                    y0.f_2 myBVector = H2.f_2.A();
                    String myBTitle = null;

                    V.a1_2 myBIconPlaceholder = R.c0_2.a;
                    V.J_2 myBIconWidth = myScreenComposer1;
                    // The scheme is fetched a second time. myBIconWidth is the same composer
                    // reference as myScreenComposer1, and the fetch is used to read field w for
                    // the icon tint.
                    R.b0_2 myBIconPlaceholder2 = (R.b0_2) myBIconWidth.k(myBIconPlaceholder);
                    long myBIconWidth2 = myBIconPlaceholder2.w;

                    int myBFlags = 48;
                    int myBDModifier = 4;
                    R.j1_2.a(myBVector, myBTitle, null, myBIconWidth2, myScreen, myBFlags, myBDModifier);

                    // Closes the bordered box. The icon above must stay between g0 and this call.
                    myScreenComposer1.q(true);
                }
                return X3.p_2.a;
            }
            case 19: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = X2.c_2.C();
                    String myScreenTitle = "Block";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    int myScreenFlagId2 = 12;
                    // Same call pattern as "Back" and "Dismiss", with the X2.c_2.C() vector and a
                    // localized "Block" description.
                    R.j1_2.a(myScreenVector, myScreenTitleId, null, 0, myScreen, myScreenFlagId, myScreenFlagId2);
                }
                return X3.p_2.a;
            }
            case 20: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = Q2.c_2.x();

                    V.a1_2 myScreenTitleId = R.c0_2.a;
                    V.J_2 myScreenComposer1 = (V.J_2) myScreen;
                    R.b0_2 myScreenShapes = (R.b0_2) myScreenComposer1.k(myScreenTitleId);

                    long myScreenFlagId = myScreenShapes.s;
                    int myScreenFlagId2 = 48;
                    int myScreenFlagId3 = 4;
                    // The icon uses colorScheme.s like case 3, but passes flag values 48 and 4 and
                    // no size modifier.
                    R.j1_2.a(myScreenVector, null, null, myScreenFlagId, myScreen, myScreenFlagId2, myScreenFlagId3);
                }
                return X3.p_2.a;
            }
            case 21: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    // Flags 0 are passed on, so any skip decision inside HomeScreen works
                    // independently of the skip check in this branch.
                    HomeScreenKt.HomeScreen(myScreen, 0);
                }
                return X3.p_2.a;
            }
            case 22: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = Q2.c_2.F();
                    String myScreenTitle = "Verify encryption code";
                    String myScreenTitleId = Haptics.localizeComposable(myScreenTitle, myScreen);
                    int myScreenFlagId = 0;
                    int myScreenFlagId2 = 12;
                    // The localized "Verify encryption code" is the description of the Q2.c_2.F()
                    // vector.
                    R.j1_2.a(myScreenVector, myScreenTitleId, null, 0, myScreen, myScreenFlagId, myScreenFlagId2);
                }
                return X3.p_2.a;
            }
            case 23: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = Q2.c_2.y();
                    String myScreenTitle = null;

                    long myScreenColor = ContactCardScreens.dangerColor;
                    int myScreenFlagId = 3120;
                    int myScreenFlagId2 = 4;
                    // The icon has no description and is tinted with
                    // ContactCardScreens.dangerColor, the same color case 24 uses for its text.
                    R.j1_2.a(myScreenVector, myScreenTitle, null, myScreenColor, myScreen, myScreenFlagId, myScreenFlagId2);
                }
                return X3.p_2.a;
            }
            case 24: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenText = "Delete Contact";
                    String myScreenText2 = Haptics.localizeComposable(myScreenText, myScreen);

                    long myScreenTextColor = ContactCardScreens.dangerColor;
                    int myScreenTextColor2 = 384;
                    long myScreenColor = myScreenTextColor;
                    int myScreenFlags2 = 0;
                    // Besides the danger color, 384 is passed in the position that every other
                    // text call fills with 0, and 262138 replaces 262142.
                    R.J4_2.b(myScreenText2, null, myScreenColor, 0, null, null, null, 0, null, 0, myScreenFlags2, false, 0, 0, null, myScreen, myScreenTextColor2, 0, 262138);
                }
                return X3.p_2.a;
            }
            case 25: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenText = "Block User";
                    String myScreenText2 = Haptics.localizeComposable(myScreenText, myScreen);
                    int myScreenFlags = 0;
                    R.J4_2.b(myScreenText2, null, 0, 0, null, null, null, 0, null, 0, myScreenFlags, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 26: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenText = "Block this user? They won't be able to send you pages or friend requests.";
                    String myScreenText2 = Haptics.localizeComposable(myScreenText, myScreen);
                    int myScreenFlags = 0;
                    R.J4_2.b(myScreenText2, null, 0, 0, null, null, null, 0, null, 0, myScreenFlags, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
            case 27: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = a.a_2.m();
                    String myScreenDModifier = null;

                    long myScreenFlags = 0;
                    int myScreenFlags2 = 48;
                    int myScreenFlags3 = 12;
                    // The icon has no description and color 0, with 48 and 12 as its flag values.
                    // Case 28 uses the same values with a different vector.
                    R.j1_2.a(myScreenVector, myScreenDModifier, null, myScreenFlags, myScreen, myScreenFlags2, myScreenFlags3);
                }
                return X3.p_2.a;
            }
            case 28: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    y0.f_2 myScreenVector = X2.c_2.H();
                    String myScreenDModifier = null;

                    long myScreenFlags = 0;
                    int myScreenFlags2 = 48;
                    int myScreenFlags3 = 12;
                    R.j1_2.a(myScreenVector, myScreenDModifier, null, myScreenFlags, myScreen, myScreenFlags2, myScreenFlags3);
                }
                return X3.p_2.a;
            }
            // This branch serves SEARCH_LABEL (index 29) and any index with no case above, so it
            // must stay the last branch.
            default: {
                V.l_2 myScreen = (V.l_2) arg0;
                if ((((Number) arg1).intValue() & 3) == 2 && ((V.J_2) myScreen).F()) {
                    ((V.J_2) myScreen).W();
                } else {
                    String myScreenText = "Search";
                    String myScreenText2 = Haptics.localizeComposable(myScreenText, myScreen);
                    int myScreenFlags = 0;
                    R.J4_2.b(myScreenText2, null, 0, 0, null, null, null, 0, null, 0, myScreenFlags, false, 0, 0, null, myScreen, 0, 0, 262142);
                }
                return X3.p_2.a;
            }
        }
    }
}
