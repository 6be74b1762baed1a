/*
 * Maps an integer kind to one piece of Compose UI content. As a Function2, invoke takes a composer
 * and a number of change bits, switches on kind, and emits a text label, an icon button, or, for
 * kind 0, a padded, shaped and bordered node that holds an icon. Thirty shared instances, kinds 0
 * to 29, are created once when the class loads, so callers pass the same object each time. Every
 * branch first checks whether it can skip, then emits its content and returns Unit. Kind 19 keeps
 * state across calls: it builds a vector icon on first use and stores it in the static field
 * F2.a_2.j_3.
 */
package app.quabedex.ui2;

// Composable content for settings and dialogs, chosen by kind.
public final class SettingsComposables2 implements Function2 {
    /**
     * The constants differ only in the kind passed in, so the field name is the only sign of which
     * branch runs. For example, LoadErrorDialog has kind 2 and renders the "Couldn't load this
     * setting." text.
     */
    public static final SettingsComposables2 SettingsScreenContent = new SettingsComposables2(0);
    public static final SettingsComposables2 CreateButton = new SettingsComposables2(1);
    public static final SettingsComposables2 LoadErrorDialog = new SettingsComposables2(2);
    public static final SettingsComposables2 KeepHistoryDialog = new SettingsComposables2(3);
    public static final SettingsComposables2 RefreshButton = new SettingsComposables2(4);
    public static final SettingsComposables2 DeleteOlderHistoryDialog = new SettingsComposables2(5);
    public static final SettingsComposables2 ExportButton = new SettingsComposables2(6);
    public static final SettingsComposables2 KeepHistoryPrompt = new SettingsComposables2(7);
    public static final SettingsComposables2 ReloadIconButton = new SettingsComposables2(8);
    public static final SettingsComposables2 CopyIconButton = new SettingsComposables2(9);
    public static final SettingsComposables2 ClearIconButton = new SettingsComposables2(10);
    public static final SettingsComposables2 CloseIconButton = new SettingsComposables2(11);
    public static final SettingsComposables2 ClearLogsDialog = new SettingsComposables2(12);
    public static final SettingsComposables2 CloseDialogButton = new SettingsComposables2(13);
    public static final SettingsComposables2 NewVersionDialog = new SettingsComposables2(14);
    public static final SettingsComposables2 PageDetailDialog = new SettingsComposables2(15);
    public static final SettingsComposables2 BackButton = new SettingsComposables2(16);
    public static final SettingsComposables2 PttAlertsDialog = new SettingsComposables2(17);
    public static final SettingsComposables2 PttDoNotDisturbDialog = new SettingsComposables2(18);
    public static final SettingsComposables2 NotificationsOffIcon = new SettingsComposables2(19);
    public static final SettingsComposables2 NotificationDialog = new SettingsComposables2(20);
    public static final SettingsComposables2 DismissButton = new SettingsComposables2(21);
    public static final SettingsComposables2 MessageDialog = new SettingsComposables2(22);
    public static final SettingsComposables2 CallDialog = new SettingsComposables2(23);
    public static final SettingsComposables2 FeedbackDialog = new SettingsComposables2(24);
    public static final SettingsComposables2 BlockedUsersButton = new SettingsComposables2(25);
    public static final SettingsComposables2 BlockedUsersDialog = new SettingsComposables2(26);
    public static final SettingsComposables2 AboutItem = new SettingsComposables2(27);
    public static final SettingsComposables2 CheckUpdatesDialog = new SettingsComposables2(28);
    public static final SettingsComposables2 SettingsDialog = new SettingsComposables2(29);
    /**
     * Selects the branch in invoke. Cases cover 0 to 28. Kind 29 and any other value fall to the
     * default branch, which renders the "Settings" text.
     */
    public final int kind;

    /**
     * The constructor does no range check, so an instance built with any int is valid and renders
     * the default branch when the value is not a listed case.
     */
    public SettingsComposables2(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object composerObject, Object num) {
        // Both values are read once here so every branch can reuse the base Modifier and return
        // the same Unit.
        Modifier companion = Modifier.a;
        Unit unit = Unit.a;
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                // Skip when the composer reports nothing has to be recomposed.
                if ((((Number) num).intValue() & 3) == 2) {
                    // The test checks the low two bits of num. When they equal binary 10, F() is
                    // asked and, if it agrees, W() is called and the branch returns with no
                    // content. For num = 6 (binary 110) the test holds, while for num = 7 (binary
                    // 111) it fails and the content is always emitted. The same guard opens every
                    // branch below.
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // The modifier chain is built in order: large padding, then BoxLayout.b with
                // RoundedShape.a, then the border on the next line. Reordering these calls changes
                // which area the shape and the border apply to.
                Modifier2 clipped = BoxLayout.b(PaddingKt.k(companion, LayoutDimens.largeSpacing), RoundedShape.a);
                // One theme colour serves both the border, through ColorAlpha.b with 0.2f, and the
                // tint of the inner icon, so changing ThemeColors.a changes both together.
                long color = ThemeColors.a;
                Modifier2 bordered = BorderModifiers.e(clipped, ColorAlpha.b(0.2f, color), Color2.b);
                Alignment alignment = Alignment.h;
                // Built from Alignment.h and false, then written into the node under Keys.f, next
                // to the other node fields.
                ContentTextStyle contentStyle = TextStyles.d(alignment, false);
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // The key hash and the local map are read before the node is started, so the
                // values written below describe the composer as it was at this point.
                int compoundKeyHash = Long.hashCode(composerImpl.T);
                CompositionLocalMap localMap = composerImpl.m();
                // Combines the bordered modifier with this composer. The result is written under
                // Keys.d only after the style, locals and key hash are in place.
                Modifier2 materialized = LayoutModifierApplier.c(composer, bordered);
                KeyHolder.a.getClass();
                KeyEvent2 keyEvent = Keys.b;
                // g0 starts the node and q(true) further down ends it, and every path out of this
                // branch after g0 passes through q(true). Between them the code branches on S:
                // when S is set it calls l with keyEvent, otherwise it calls q0.
                composerImpl.g0();
                if (composerImpl.S) {
                    composerImpl.l(keyEvent);
                } else {
                    composerImpl.q0();
                }
                // Five writes fill the node, each through a different Keys slot. B with Keys.h is
                // the only one that takes no value. All of them must come after the g0 call above
                // and before q(true).
                ComposeHelpers.F(composer, contentStyle, Keys.f);
                ComposeHelpers.F(composer, localMap, Keys.e);
                ComposeHelpers.F(composer, compoundKeyHash, Keys.g);
                ComposeHelpers.B(composer, Keys.h);
                ComposeHelpers.F(composer, materialized, Keys.d);
                // The node's only child is an icon from Checks.x() with no description, small
                // padding from LayoutDimens.smallSpacing, and the same colour as the border. The
                // values 3504 and 0 are passed to ButtonHost.a as they are.
                ButtonHost.a(Checks.x(), null, PaddingKt.k(companion, LayoutDimens.smallSpacing), color, composer, 3504, 0);
                composerImpl.q(true);
                return unit;
            }
            case 1: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Icon from ErrorEventFactory.m() with a translated "Create" description. It
                // passes null and 0L where kinds 0 and 6 pass a modifier and a colour.
                ButtonHost.a(ErrorEventFactory.m(), StringResources.StringProvider("Create", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 2: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                String text = StringResources.StringProvider("Couldn't load this setting.", composer);
                LocalThemeKey localThemeKey = StateKeys.a;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Unlike the other text branches, which pass 0L, this one passes the w colour from
                // the ColorHolder that composerImpl.k returns for StateKeys.a.
                TextKt.b(text, null, ((ColorHolder) composerImpl.k(localThemeKey)).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
                return unit;
            }
            case 3: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Kinds 3 and 7 emit the same "Keep history" text, so KeepHistoryDialog and
                // KeepHistoryPrompt give identical output.
                TextKt.b(StringResources.StringProvider("Keep history", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 4: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Kinds 4 and 8 are identical: the F2.a_2.u() icon, no description, tinted with
                // ThemeColors.a.
                ButtonHost.a(F2.a_2.u(), null, null, ThemeColors.a, composer, 3120, 4);
                return unit;
            }
            case 5: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Each label is looked up through StringResources.StringProvider, which takes the
                // composer as well as the text, and is then passed to TextKt.b with every other
                // argument left at the same placeholder values.
                TextKt.b(StringResources.StringProvider("Delete older history?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 6: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                ScreenContent icon = ErrorEventFactory.m();
                long color = ThemeColors.a;
                // Uses the same icon factory as kind 1, but passes padding from
                // BoardDialogs.SpacingLarge and a fixed theme tint instead of a description.
                ButtonHost.a(icon, null, PaddingKt.k(companion, BoardDialogs.SpacingLarge), color, composer, 3504, 0);
                return unit;
            }
            case 7: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Same output as kind 3.
                TextKt.b(StringResources.StringProvider("Keep history", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 8: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Same output as kind 4.
                ButtonHost.a(F2.a_2.u(), null, null, ThemeColors.a, composer, 3120, 4);
                return unit;
            }
            case 9: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Kinds 9, 10, 11, 13, 16 and 21 share one shape: an icon with a translated
                // description, and null and 0L for the modifier and colour. Only the icon factory
                // and the text change.
                ButtonHost.a(RememberLauncher.z(), StringResources.StringProvider("Copy", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 10: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                ButtonHost.a(EventBase.p(), StringResources.StringProvider("Clear", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 11: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Kinds 11, 13 and 21 are identical: a KeyCodec.q() icon labelled "Close".
                ButtonHost.a(KeyCodec.q(), StringResources.StringProvider("Close", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 12: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Title text only. This branch holds no action, so clearing logs must be wired
                // elsewhere.
                TextKt.b(StringResources.StringProvider("Clear logs?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 13: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                ButtonHost.a(KeyCodec.q(), StringResources.StringProvider("Close", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 14: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Plain title text with the default colour, the same pattern as kinds 5, 12 and
                // 15.
                TextKt.b(StringResources.StringProvider("New Version Available", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 15: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                TextKt.b(StringResources.StringProvider("Page Detail", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 16: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Uses KeyCodec.n() for the icon, where the "Close" branches use KeyCodec.q().
                ButtonHost.a(KeyCodec.n(), StringResources.StringProvider("Back", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 17: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // The 30-minute figure exists only in this label. Nothing in this branch starts or
                // checks a timer.
                TextKt.b(StringResources.StringProvider("Suppress incoming PTT alerts for 30 minutes", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 18: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Dialog title text for kind 18, drawn with the default colour.
                TextKt.b(StringResources.StringProvider("PTT Do Not Disturb", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 19: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Build the notifications-off icon once and cache it.
                ScreenContent icon = F2.a_2.j_3;
                // On the first call j_3 is null and the icon is built. Later calls reuse the
                // stored value, so edits to the path below only take effect while the field is
                // still null.
                if (icon == null) {
                    // The builder receives the name "Filled.NotificationsOff", four 24.0f sizes
                    // and the remaining arguments 0L, 0, false and 96 as given.
                    y0.e_2 builder = new y0.e_2("Filled.NotificationsOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType = y0.G_2.a;
                    s0.P brush = new s0.P(ColorAlpha.b);
                    // The commands run in order. j starts each of three runs and c() ends each
                    // one, so the icon is three separate shapes. The numbers are drawing
                    // coordinates, and changing any of them reshapes the icon.
                    F4.n_2 path = new F4.n_2(1);
                    path.j(20.0f, 18.69f);
                    path.h(7.84f, 6.14f);
                    path.h(5.27f, 3.49f);
                    path.h(4.0f, 4.76f);
                    path.i(2.8f, 2.8f);
                    path.o(0.01f);
                    path.e(-0.52f, 0.99f, -0.8f, 2.16f, -0.8f, 3.42f);
                    path.o(5.0f);
                    path.i(-2.0f, 2.0f);
                    path.o(1.0f);
                    path.g(13.73f);
                    path.i(2.0f, 2.0f);
                    path.h(21.0f, 19.72f);
                    path.i(-1.0f, -1.03f);
                    path.c();
                    path.j(12.0f, 22.0f);
                    path.e(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
                    path.g(-4.0f);
                    path.e(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
                    path.c();
                    path.j(18.0f, 14.68f);
                    path.h(18.0f, 11.0f);
                    path.e(0.0f, -3.08f, -1.64f, -5.64f, -4.5f, -6.32f);
                    path.h(13.5f, 4.0f);
                    path.e(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f);
                    path.l(-1.5f, 0.67f, -1.5f, 1.5f);
                    path.o(0.68f);
                    path.e(-0.15f, 0.03f, -0.29f, 0.08f, -0.42f, 0.12f);
                    path.e(-0.1f, 0.03f, -0.2f, 0.07f, -0.3f, 0.11f);
                    path.g(-0.01f);
                    path.e(-0.01f, 0.0f, -0.01f, 0.0f, -0.02f, 0.01f);
                    path.e(-0.23f, 0.09f, -0.46f, 0.2f, -0.68f, 0.31f);
                    path.e(0.0f, 0.0f, -0.01f, 0.0f, -0.01f, 0.01f);
                    path.h(18.0f, 14.68f);
                    path.c();
                    // Adds the finished command list path.a with the brush to the builder. This
                    // must follow the last c(), or the final run would be left out.
                    y0.e_2.a(builder, path.a, 0, brush);
                    // b() produces the icon, which is stored back in F2.a_2.j_3 so the next call
                    // skips the building.
                    icon = builder.b();
                    F2.a_2.j_3 = icon;
                }
                // The tint comes from Color2.d with a fixed literal rather than from the theme, so
                // this icon keeps one colour whatever the theme.
                ButtonHost.a(icon, null, null, Color2.d(4294940672L), composer, 3120, 4);
                return unit;
            }
            case 20: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Dialog title text for kind 20, with default styling.
                TextKt.b(StringResources.StringProvider("Notification", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 21: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Same output as kinds 11 and 13.
                ButtonHost.a(KeyCodec.q(), StringResources.StringProvider("Close", composer), null, 0L, composer, 0, 12);
                return unit;
            }
            case 22: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Label text for an optional message field.
                TextKt.b(StringResources.StringProvider("Message (optional)", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 23: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Label text "Call" with default styling.
                TextKt.b(StringResources.StringProvider("Call", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 24: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Label text "Feedback" with default styling.
                TextKt.b(StringResources.StringProvider("Feedback", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 25: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                ScreenContent icon = EventBase.v();
                LocalThemeKey localThemeKey = StateKeys.a;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Tinted with the same w colour from the StateKeys.a ColorHolder as kind 2.
                // composerImpl is the same object as composer after the cast.
                ButtonHost.a(icon, null, null, ((ColorHolder) composerImpl.k(localThemeKey)).w, composerImpl, 48, 4);
                return unit;
            }
            case 26: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Title text "Blocked Users" for kind 26.
                TextKt.b(StringResources.StringProvider("Blocked Users", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            case 27: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // The only branch that calls R.r_2.b. It passes AppBarTitles.title first, then
                // nulls, 0.0f, the composer, 6 and 254 as given.
                R.r_2.b(AppBarTitles.title, null, null, null, 0.0f, null, null, composer, 6, 254);
                return unit;
            }
            case 28: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                // Title text "Check for Updates" for kind 28.
                TextKt.b(StringResources.StringProvider("Check for Updates", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
            // Reached by SettingsDialog (kind 29) and by any value that no case lists.
            default: {
                Composer composer = (Composer) composerObject;
                if ((((Number) num).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                TextKt.b(StringResources.StringProvider("Settings", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            }
        }
    }
}
