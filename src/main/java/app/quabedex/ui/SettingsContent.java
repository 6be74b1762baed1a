/*
 * Supplies the composable content pieces of a settings screen through one class. Each shared
 * constant carries a fixed index, and invoke switches on that index to emit one element: a
 * localized text label, a tinted icon, an app bar, or a small row holding text plus an icon.
 * invoke receives the composer as its first argument and an integer change mask as its second.
 * Every branch first checks the mask and the composer's skipping state, and returns the unit value
 * without emitting anything when both allow it. Three branches build vector icons from path
 * commands on first use and park them in static fields of other classes. The two row branches open
 * a layout node, configure it, emit children and close it in a fixed order.
 */
package app.quabedex.ui;

import app.feedback.Haptics;

/**
 * One class serves every entry. Behavior depends only on index, so two instances built with the
 * same number draw the same content. Any index outside 0 to 28, including 29, falls into the
 * default branch of invoke.
 */
public final class SettingsContent implements functions.BinaryFunction {
    /**
     * Each constant's constructor argument must equal the case label that draws it. For example,
     * notificationsOffIcon passes 0, which selects the branch that builds and tints the
     * NotificationsOff vector. Changing a number here silently swaps which element a caller gets.
     */
    public static final SettingsContent notificationsOffIcon = new SettingsContent(0);
    public static final SettingsContent notificationRow = new SettingsContent(1);
    public static final SettingsContent closeButton = new SettingsContent(2);
    public static final SettingsContent messageOptionalRow = new SettingsContent(3);
    public static final SettingsContent callRow = new SettingsContent(4);
    public static final SettingsContent logoutRow = new SettingsContent(5);
    public static final SettingsContent blockedUsersRow = new SettingsContent(6);
    public static final SettingsContent appearanceRow = new SettingsContent(7);
    public static final SettingsContent websiteRow = new SettingsContent(8);
    /**
     * Index 9 does not emit text or an icon. It emits a whole app bar whose title slot is
     * AppBarContent.title.
     */
    public static final SettingsContent headerSection = new SettingsContent(9);
    public static final SettingsContent contactRow = new SettingsContent(10);
    public static final SettingsContent settingsRow = new SettingsContent(11);
    public static final SettingsContent checkForUpdatesRow = new SettingsContent(12);
    public static final SettingsContent accountRow = new SettingsContent(13);
    public static final SettingsContent appNameFooter = new SettingsContent(14);
    /**
     * Index 15 draws the edit icon at 16 units with an accent tint and the fixed description
     * "Edit".
     */
    public static final SettingsContent editButton = new SettingsContent(15);
    /**
     * Indexes 12 and 16 run identical code, so checkForUpdatesRow and checkForUpdatesButton render
     * the same localized label.
     */
    public static final SettingsContent checkForUpdatesButton = new SettingsContent(16);
    public static final SettingsContent shareAppRow = new SettingsContent(17);
    public static final SettingsContent shareRow = new SettingsContent(18);
    public static final SettingsContent shareIcon = new SettingsContent(19);
    public static final SettingsContent feedbackRow = new SettingsContent(20);
    public static final SettingsContent buildRow = new SettingsContent(21);
    /**
     * Index 22 runs the same call as index 10, so contactSupportRow and contactRow draw the same
     * accent-tinted header icon.
     */
    public static final SettingsContent contactSupportRow = new SettingsContent(22);
    public static final SettingsContent websiteFooter = new SettingsContent(23);
    public static final SettingsContent helpIconRow = new SettingsContent(24);
    public static final SettingsContent versionRow = new SettingsContent(25);
    public static final SettingsContent chatIcon = new SettingsContent(26);
    public static final SettingsContent supportRow = new SettingsContent(27);
    public static final SettingsContent deviceIdRow = new SettingsContent(28);
    /**
     * Index 29 has no case of its own. It reaches the default branch, which shows the localized
     * reply placeholder.
     */
    public static final SettingsContent writeReplyRow = new SettingsContent(29);
    /**
     * Selects the branch in invoke. It is final and set once in the constructor, so an instance
     * draws the same element every time it is invoked.
     */
    public final int index;

    /**
     * The constructor accepts any int without checking it. A negative or large value is not
     * rejected and simply routes to the default branch.
     */
    public SettingsContent(int i) {
        this.index = i;
    }

    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // This modifier singleton is the base for the size and width modifiers built in the link,
        // edit and row branches. Branches that pass null use no modifier at all.
        uibase.Modifier2 modifier = uibase.Modifier2.INSTANCE;
        base.UnitValue unit = base.UnitValue.INSTANCE;
        // Each case repeats the same skip guard before drawing. Any new case should keep that
        // guard so it behaves like its neighbors during recomposition.
        switch (this.index) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                // Masking with 3 keeps the low two bits of the change mask, and only a result of 2
                // lets the branch consider skipping. For example, a mask of 6 (binary 110) gives 2
                // and may skip, while 7 gives 3 and always draws.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl = (runtime.ComposerImpl) composer;
                    // The skipping state is read only after the mask test passes. If the composer
                    // reports false, the content is emitted even though the mask allowed a skip.
                    if (composerImpl.getSkipping()) {
                        // Advances the composer past this group's recorded content, so the earlier
                        // output stays in place instead of being emitted again.
                        composerImpl.skipToGroupEnd();
                        return unit;
                    }
                }
                // The icon is cached in a static field of the icon library. Only the first call
                // that sees null pays for building the path; later calls reuse the stored vector.
                vector.ImageVector imageVector = icons.IconLibrary.notificationsOff;
                if (imageVector == null) {
                    // Size and viewport are both 24 by 24, so the path coordinates below are in 0
                    // to 24 units and map one to one onto the default icon size.
                    vector.ImageVectorBuilder imageVectorBuilder = new vector.ImageVectorBuilder("Filled.NotificationsOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int vectorDefault = vector.VectorDefaults.defaultFillType;
                    graphics.SolidBrush solidBrush = new graphics.SolidBrush(graphics.Color3.black);
                    // The path is built from three closed subpaths, starting at (20, 18.69), (12,
                    // 22) and (18, 14.68). All three are added below as a single path with one
                    // solid brush.
                    paths.PathNodesBuilder pathBuilder = new paths.PathNodesBuilder(1);
                    pathBuilder.moveTo(20.0f, 18.69f);
                    pathBuilder.lineTo(7.84f, 6.14f);
                    pathBuilder.lineTo(5.27f, 3.49f);
                    pathBuilder.lineTo(4.0f, 4.76f);
                    pathBuilder.lineToRelative(2.8f, 2.8f);
                    pathBuilder.verticalLineToRelative(0.01f);
                    pathBuilder.curveToRelative(-0.52f, 0.99f, -0.8f, 2.16f, -0.8f, 3.42f);
                    pathBuilder.verticalLineToRelative(5.0f);
                    pathBuilder.lineToRelative(-2.0f, 2.0f);
                    pathBuilder.verticalLineToRelative(1.0f);
                    pathBuilder.horizontalLineToRelative(13.73f);
                    pathBuilder.lineToRelative(2.0f, 2.0f);
                    pathBuilder.lineTo(21.0f, 19.72f);
                    pathBuilder.lineToRelative(-1.0f, -1.03f);
                    pathBuilder.close();
                    pathBuilder.moveTo(12.0f, 22.0f);
                    pathBuilder.curveToRelative(1.11f, 0.0f, 2.0f, -0.89f, 2.0f, -2.0f);
                    pathBuilder.horizontalLineToRelative(-4.0f);
                    pathBuilder.curveToRelative(0.0f, 1.11f, 0.89f, 2.0f, 2.0f, 2.0f);
                    pathBuilder.close();
                    pathBuilder.moveTo(18.0f, 14.68f);
                    pathBuilder.lineTo(18.0f, 11.0f);
                    pathBuilder.curveToRelative(0.0f, -3.08f, -1.64f, -5.64f, -4.5f, -6.32f);
                    pathBuilder.lineTo(13.5f, 4.0f);
                    pathBuilder.curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f);
                    pathBuilder.reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f);
                    pathBuilder.verticalLineToRelative(0.68f);
                    pathBuilder.curveToRelative(-0.15f, 0.03f, -0.29f, 0.08f, -0.42f, 0.12f);
                    pathBuilder.curveToRelative(-0.1f, 0.03f, -0.2f, 0.07f, -0.3f, 0.11f);
                    pathBuilder.horizontalLineToRelative(-0.01f);
                    pathBuilder.curveToRelative(-0.01f, 0.0f, -0.01f, 0.0f, -0.02f, 0.01f);
                    pathBuilder.curveToRelative(-0.23f, 0.09f, -0.46f, 0.2f, -0.68f, 0.31f);
                    pathBuilder.curveToRelative(0.0f, 0.0f, -0.01f, 0.0f, -0.01f, 0.01f);
                    pathBuilder.lineTo(18.0f, 14.68f);
                    pathBuilder.close();
                    // Adds the finished node list to the builder before build is called. Calling
                    // build first would produce a vector with no shape.
                    vector.ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, 0, solidBrush);
                    imageVector = imageVectorBuilder.build();
                    // Stores the result back into the shared field so the null check above fails
                    // on later calls and the path is not rebuilt.
                    icons.IconLibrary.notificationsOff = imageVector;
                }
                // The content description is null, so the icon carries no label of its own. The
                // tint is a fixed color literal rather than a theme value.
                R.IconKt.icon(imageVector, null, null, graphics.ColorKt.color(4294940672L), composer, 3120, 4);
                return unit;
            case 1:
                runtime.Composer composer2 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl2 = (runtime.ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return unit;
                    }
                }
                // Passes the English key and the composer to Haptics.localizeComposable and shows
                // the returned string as plain text. All other text parameters stay at their
                // defaults.
                R.AlertDialogFn.text(Haptics.localizeComposable("Notification", composer2), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 262142);
                return unit;
            case 2:
                runtime.Composer composer3 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl3 = (runtime.ComposerImpl) composer3;
                    if (composerImpl3.getSkipping()) {
                        composerImpl3.skipToGroupEnd();
                        return unit;
                    }
                }
                // This is the only icon here whose description is localized. It uses the "Close"
                // key, while the logout and edit icons use fixed English descriptions.
                R.IconKt.icon(dismiss.DismissIcons.closeIcon(), Haptics.localizeComposable("Close", composer3), null, 0L, composer3, 0, 12);
                return unit;
            case 3:
                runtime.Composer composer4 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl4 = (runtime.ComposerImpl) composer4;
                    if (composerImpl4.getSkipping()) {
                        composerImpl4.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Message (optional)", composer4), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 262142);
                return unit;
            case 4:
                runtime.Composer composer5 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl5 = (runtime.ComposerImpl) composer5;
                    if (composerImpl5.getSkipping()) {
                        composerImpl5.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Call", composer5), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 262142);
                return unit;
            case 5:
                runtime.Composer composer6 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl6 = (runtime.ComposerImpl) composer6;
                    if (composerImpl6.getSkipping()) {
                        composerImpl6.skipToGroupEnd();
                        return unit;
                    }
                }
                // The logout icon is fetched from StringResources on every call; this branch does
                // no caching of its own.
                vector.ImageVector icon = resources.StringResources.logoutIcon();
                runtime.CompositionLocal buttonLocal = R.ButtonLocal.local;
                // The composer is cast to its implementation because consume, which reads the
                // composition local, is called on that type.
                runtime.ComposerImpl composerImpl7 = (runtime.ComposerImpl) composer6;
                // The tint is the error color of the BoardShapes value read from ButtonLocal, so
                // it follows whatever value an enclosing provider supplies for that local.
                R.IconKt.icon(icon, "Logout", null, ((R.BoardShapes) composerImpl7.consume(buttonLocal)).error, composerImpl7, 48, 4);
                return unit;
            case 6:
                runtime.Composer composer7 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl8 = (runtime.ComposerImpl) composer7;
                    if (composerImpl8.getSkipping()) {
                        composerImpl8.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Blocked Users", composer7), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 0, 0, 262142);
                return unit;
            case 7:
                runtime.Composer composer8 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl9 = (runtime.ComposerImpl) composer8;
                    if (composerImpl9.getSkipping()) {
                        composerImpl9.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Appearance", composer8), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 0, 0, 262142);
                return unit;
            case 8:
                runtime.Composer composer9 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl10 = (runtime.ComposerImpl) composer9;
                    if (composerImpl10.getSkipping()) {
                        composerImpl10.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Website", composer9), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 262142);
                return unit;
            case 9:
                runtime.Composer composer10 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl11 = (runtime.ComposerImpl) composer10;
                    if (composerImpl11.getSkipping()) {
                        composerImpl11.skipToGroupEnd();
                        return unit;
                    }
                }
                // Only the title slot is filled, using the AppBarContent.title lambda. Every other
                // slot is null and the elevation-like float is 0.
                R.ButtonRow.appBar(AppBarContent.title, null, null, null, 0.0f, null, null, composer10, 6, 254);
                return unit;
            case 10:
                runtime.Composer composer11 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl12 = (runtime.ComposerImpl) composer11;
                    if (composerImpl12.getSkipping()) {
                        composerImpl12.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the header icon with the fixed accent color from ButtonColorDefaults, not a
                // theme local, so it does not change with the provided BoardShapes.
                R.IconKt.icon(close.CloseUtil.headerIcon(), null, null, theme.ButtonColorDefaults.accent, composer11, 3120, 4);
                return unit;
            case 11:
                runtime.Composer composer12 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl13 = (runtime.ComposerImpl) composer12;
                    if (composerImpl13.getSkipping()) {
                        composerImpl13.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Settings", composer12), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer12, 0, 0, 262142);
                return unit;
            case 12:
                runtime.Composer composer13 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl14 = (runtime.ComposerImpl) composer13;
                    if (composerImpl14.getSkipping()) {
                        composerImpl14.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Check for Updates", composer13), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer13, 0, 0, 262142);
                return unit;
            case 13:
                runtime.Composer composer14 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl15 = (runtime.ComposerImpl) composer14;
                    if (composerImpl15.getSkipping()) {
                        composerImpl15.skipToGroupEnd();
                        return unit;
                    }
                }
                // Index 13 shows the link icon at 16 units, tinted with the onSurfaceVariant color
                // read from ButtonLocal.
                vector.ImageVector linkIcon = iconcache.IconCache.linkIcon();
                uibase.Modifier3 sizeModifier = layout.SizeModifiers.size(modifier, 16);
                runtime.CompositionLocal buttonLocal2 = R.ButtonLocal.local;
                runtime.ComposerImpl composerImpl16 = (runtime.ComposerImpl) composer14;
                R.IconKt.icon(linkIcon, null, sizeModifier, ((R.BoardShapes) composerImpl16.consume(buttonLocal2)).onSurfaceVariant, composerImpl16, 432, 0);
                return unit;
            case 14:
                runtime.Composer composer15 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl17 = (runtime.ComposerImpl) composer15;
                    if (composerImpl17.getSkipping()) {
                        composerImpl17.skipToGroupEnd();
                        return unit;
                    }
                }
                // Builds a row layout that packs children from the start edge and centers them
                // vertically. The resulting policy is handed to the node below.
                layout.RowMeasurePolicy rowPolicy = layout.RowLayout.measurePolicy(layout.Arrangements.start, uibase.Alignments.verticalCenter, composer15, 48);
                runtime.ComposerImpl composerImpl18 = (runtime.ComposerImpl) composer15;
                // The composer's long compound key hash is folded to an int with Long.hashCode. It
                // is stored on the node so the node can be matched to its place in the
                // composition.
                int hashCode = Long.hashCode(composerImpl18.compoundKeyHash);
                // Captures the composition locals in effect at this point so the node sees the
                // same values as the surrounding content.
                runtime.LocalValuesMap localValues = composerImpl18.currentLocals();
                // Resolves the plain modifier against this composer before it is set on the node.
                uibase.Modifier3 materialized = uibase.ModifierFactory.materialize(composer15, modifier);
                node.ComposeUiNode.COMPANION.getClass();
                node.NodeFactory nodeFactory = node.ArrangementKeys.constructor;
                // Opens the node group. This must come before createNode or useNode and be matched
                // by end(true) once the children are emitted.
                composerImpl18.startReusableNode();
                // On first composition the composer is inserting, so a fresh node is created from
                // the factory. On recomposition the existing node is reused instead of being
                // rebuilt.
                if (composerImpl18.inserting) {
                    composerImpl18.createNode(nodeFactory);
                } else {
                    composerImpl18.useNode();
                }
                // The node's measure policy, locals, key hash, apply hook and modifier are written
                // in this order, after the node exists and before any child is emitted. Moving a
                // child above these calls would run it inside an unconfigured node.
                runtime.Composables.set(composer15, rowPolicy, node.ArrangementKeys.setMeasurePolicy);
                runtime.Composables.set(composer15, localValues, node.ArrangementKeys.setLocals);
                runtime.Composables.set(composer15, hashCode, node.ArrangementKeys.setKeyHash);
                runtime.Composables.apply(composer15, node.ArrangementKeys.applyHook);
                runtime.Composables.set(composer15, materialized, node.ArrangementKeys.setModifier);
                // The version label comes from Haptics.getVersionLabel and is shown as-is, without
                // going through localization.
                String versionLabel = Haptics.getVersionLabel();
                runtime.CompositionLocal buttonLocal3 = R.ButtonLocal.local;
                R.AlertDialogFn.text(versionLabel, null, ((R.BoardShapes) composerImpl18.consume(buttonLocal3)).onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer15, 0, 0, 262138);
                // An 8-unit wide spacer separates the version text from the trailing icon. The
                // website row uses 4 units instead.
                layout.Spacers.spacer(composer15, layout.SizeModifiers.width(modifier, 8));
                R.IconKt.icon(icons.IconLibrary.rowIcon(), null, null, ((R.BoardShapes) composerImpl18.consume(buttonLocal3)).onSurfaceVariant, composer15, 48, 4);
                // Closes the node opened by startReusableNode. Skipping this call would leave the
                // composer inside the row group for whatever is emitted next.
                composerImpl18.end(true);
                return unit;
            case 15:
                runtime.Composer composer16 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl19 = (runtime.ComposerImpl) composer16;
                    if (composerImpl19.getSkipping()) {
                        composerImpl19.skipToGroupEnd();
                        return unit;
                    }
                }
                // The edit icon is limited to 16 units and tinted with the same accent constant
                // used by the header icon branches.
                R.IconKt.icon(results.ResultUtils.editIcon(), "Edit", layout.SizeModifiers.size(modifier, 16), theme.ButtonColorDefaults.accent, composer16, 3504, 0);
                return unit;
            case 16:
                runtime.Composer composer17 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl20 = (runtime.ComposerImpl) composer17;
                    if (composerImpl20.getSkipping()) {
                        composerImpl20.skipToGroupEnd();
                        return unit;
                    }
                }
                // The code is identical to index 12 and produces the same localized label.
                R.AlertDialogFn.text(Haptics.localizeComposable("Check for Updates", composer17), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer17, 0, 0, 262142);
                return unit;
            case 17:
                runtime.Composer composer18 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl21 = (runtime.ComposerImpl) composer18;
                    if (composerImpl21.getSkipping()) {
                        composerImpl21.skipToGroupEnd();
                        return unit;
                    }
                }
                R.AlertDialogFn.text(Haptics.localizeComposable("Share App", composer18), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer18, 0, 0, 262142);
                return unit;
            case 18:
                runtime.Composer composer19 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl22 = (runtime.ComposerImpl) composer19;
                    if (composerImpl22.getSkipping()) {
                        composerImpl22.skipToGroupEnd();
                        return unit;
                    }
                }
                // The accent icon from DismissIcons is tinted with the theme's error color, the
                // same source of tint as the logout icon in index 5.
                vector.ImageVector iconKeepPlay = dismiss.DismissIcons.accentIcon();
                runtime.CompositionLocal buttonLocal4 = R.ButtonLocal.local;
                runtime.ComposerImpl composerImpl23 = (runtime.ComposerImpl) composer19;
                R.IconKt.icon(iconKeepPlay, null, null, ((R.BoardShapes) composerImpl23.consume(buttonLocal4)).error, composerImpl23, 48, 4);
                return unit;
            case 19:
                runtime.Composer composer20 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl24 = (runtime.ComposerImpl) composer20;
                    if (composerImpl24.getSkipping()) {
                        composerImpl24.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the same build-once caching pattern as index 0, but stores into
                // DismissIcons.share.
                vector.ImageVector imageVector2 = dismiss.DismissIcons.share;
                if (imageVector2 == null) {
                    vector.ImageVectorBuilder imageVectorBuilder2 = new vector.ImageVectorBuilder("Filled.Share", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int vectorDefault2 = vector.VectorDefaults.defaultFillType;
                    graphics.SolidBrush solidBrush2 = new graphics.SolidBrush(graphics.Color3.black);
                    // Passes the starting point (18, 16.08) to util.CollectionUtil.startPath,
                    // instead of constructing the builder and calling moveTo directly as the other
                    // two icons do.
                    paths.PathNodesBuilder pathBuilder2 = util.CollectionUtil.startPath(18.0f, 16.08f);
                    pathBuilder2.curveToRelative(-0.76f, 0.0f, -1.44f, 0.3f, -1.96f, 0.77f);
                    pathBuilder2.lineTo(8.91f, 12.7f);
                    pathBuilder2.curveToRelative(0.05f, -0.23f, 0.09f, -0.46f, 0.09f, -0.7f);
                    pathBuilder2.reflectiveCurveToRelative(-0.04f, -0.47f, -0.09f, -0.7f);
                    pathBuilder2.lineToRelative(7.05f, -4.11f);
                    pathBuilder2.curveToRelative(0.54f, 0.5f, 1.25f, 0.81f, 2.04f, 0.81f);
                    pathBuilder2.curveToRelative(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f);
                    pathBuilder2.reflectiveCurveToRelative(-1.34f, -3.0f, -3.0f, -3.0f);
                    pathBuilder2.reflectiveCurveToRelative(-3.0f, 1.34f, -3.0f, 3.0f);
                    pathBuilder2.curveToRelative(0.0f, 0.24f, 0.04f, 0.47f, 0.09f, 0.7f);
                    pathBuilder2.lineTo(8.04f, 9.81f);
                    pathBuilder2.curveTo(7.5f, 9.31f, 6.79f, 9.0f, 6.0f, 9.0f);
                    pathBuilder2.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
                    pathBuilder2.reflectiveCurveToRelative(1.34f, 3.0f, 3.0f, 3.0f);
                    pathBuilder2.curveToRelative(0.79f, 0.0f, 1.5f, -0.31f, 2.04f, -0.81f);
                    pathBuilder2.lineToRelative(7.12f, 4.16f);
                    pathBuilder2.curveToRelative(-0.05f, 0.21f, -0.08f, 0.43f, -0.08f, 0.65f);
                    pathBuilder2.curveToRelative(0.0f, 1.61f, 1.31f, 2.92f, 2.92f, 2.92f);
                    pathBuilder2.curveToRelative(1.61f, 0.0f, 2.92f, -1.31f, 2.92f, -2.92f);
                    pathBuilder2.reflectiveCurveToRelative(-1.31f, -2.92f, -2.92f, -2.92f);
                    pathBuilder2.close();
                    // The share shape is one closed subpath, so a single addPath call covers the
                    // whole icon.
                    vector.ImageVectorBuilder.addPath(imageVectorBuilder2, pathBuilder2.nodes, 0, solidBrush2);
                    imageVector2 = imageVectorBuilder2.build();
                    // Once stored here, every later invocation of index 19 skips the path building
                    // and goes straight to drawing.
                    dismiss.DismissIcons.share = imageVector2;
                }
                // Uses the same color literal as the chat icon in index 26, so the share and chat
                // icons always match each other.
                R.IconKt.icon(imageVector2, null, null, graphics.ColorKt.color(4280391411L), composer20, 3120, 4);
                return unit;
            case 20:
                runtime.Composer composer21 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl25 = (runtime.ComposerImpl) composer21;
                    if (composerImpl25.getSkipping()) {
                        composerImpl25.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the same text call as the other label branches; only the localization key
                // "Feedback" differs.
                R.AlertDialogFn.text(Haptics.localizeComposable("Feedback", composer21), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer21, 0, 0, 262142);
                return unit;
            case 21:
                runtime.Composer composer22 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl26 = (runtime.ComposerImpl) composer22;
                    if (composerImpl26.getSkipping()) {
                        composerImpl26.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the same text call as the other label branches; only the localization key
                // "Build" differs.
                R.AlertDialogFn.text(Haptics.localizeComposable("Build", composer22), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer22, 0, 0, 262142);
                return unit;
            case 22:
                runtime.Composer composer23 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl27 = (runtime.ComposerImpl) composer23;
                    if (composerImpl27.getSkipping()) {
                        composerImpl27.skipToGroupEnd();
                        return unit;
                    }
                }
                // The code is identical to index 10, so the contact support row shows the same
                // header icon in the same accent color.
                R.IconKt.icon(close.CloseUtil.headerIcon(), null, null, theme.ButtonColorDefaults.accent, composer23, 3120, 4);
                return unit;
            case 23:
                runtime.Composer composer24 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl28 = (runtime.ComposerImpl) composer24;
                    if (composerImpl28.getSkipping()) {
                        composerImpl28.skipToGroupEnd();
                        return unit;
                    }
                }
                // Repeats the row-node sequence of index 14, with the same start arrangement,
                // vertical centering, and create-or-reuse step. Only the children differ.
                layout.RowMeasurePolicy rowPolicy2 = layout.RowLayout.measurePolicy(layout.Arrangements.start, uibase.Alignments.verticalCenter, composer24, 48);
                runtime.ComposerImpl composerImpl29 = (runtime.ComposerImpl) composer24;
                int hashCode2 = Long.hashCode(composerImpl29.compoundKeyHash);
                runtime.LocalValuesMap localValues2 = composerImpl29.currentLocals();
                uibase.Modifier3 materialized2 = uibase.ModifierFactory.materialize(composer24, modifier);
                node.ComposeUiNode.COMPANION.getClass();
                node.NodeFactory nodeFactory2 = node.ArrangementKeys.constructor;
                composerImpl29.startReusableNode();
                if (composerImpl29.inserting) {
                    composerImpl29.createNode(nodeFactory2);
                } else {
                    composerImpl29.useNode();
                }
                runtime.Composables.set(composer24, rowPolicy2, node.ArrangementKeys.setMeasurePolicy);
                runtime.Composables.set(composer24, localValues2, node.ArrangementKeys.setLocals);
                runtime.Composables.set(composer24, hashCode2, node.ArrangementKeys.setKeyHash);
                runtime.Composables.apply(composer24, node.ArrangementKeys.applyHook);
                runtime.Composables.set(composer24, materialized2, node.ArrangementKeys.setModifier);
                runtime.CompositionLocal buttonLocal5 = R.ButtonLocal.local;
                // The website text is a fixed literal that is not passed through localization. It
                // is tinted with onSurfaceVariant like the version label in index 14.
                R.AlertDialogFn.text("website.example", null, ((R.BoardShapes) composerImpl29.consume(buttonLocal5)).onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer24, 6, 0, 262138);
                // Only 4 units separate the text from the icon here, compared with 8 in the
                // version row.
                layout.Spacers.spacer(composer24, layout.SizeModifiers.width(modifier, 4));
                // Reuses the 16-unit link icon and tint from index 13, this time as the trailing
                // child of the row.
                R.IconKt.icon(iconcache.IconCache.linkIcon(), null, layout.SizeModifiers.size(modifier, 16), ((R.BoardShapes) composerImpl29.consume(buttonLocal5)).onSurfaceVariant, composer24, 432, 0);
                // Closes this row's node, matching the startReusableNode call above.
                composerImpl29.end(true);
                return unit;
            case 24:
                runtime.Composer composer25 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl30 = (runtime.ComposerImpl) composer25;
                    if (composerImpl30.getSkipping()) {
                        composerImpl30.skipToGroupEnd();
                        return unit;
                    }
                }
                // Index 24 and index 27 run identical code, both drawing the row icon in the
                // onSurfaceVariant color from ButtonLocal.
                vector.ImageVector icon2 = icons.IconLibrary.rowIcon();
                runtime.CompositionLocal buttonLocal6 = R.ButtonLocal.local;
                runtime.ComposerImpl composerImpl31 = (runtime.ComposerImpl) composer25;
                R.IconKt.icon(icon2, null, null, ((R.BoardShapes) composerImpl31.consume(buttonLocal6)).onSurfaceVariant, composerImpl31, 48, 4);
                return unit;
            case 25:
                runtime.Composer composer26 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl32 = (runtime.ComposerImpl) composer26;
                    if (composerImpl32.getSkipping()) {
                        composerImpl32.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the same text call as the other label branches; only the localization key
                // "Version" differs.
                R.AlertDialogFn.text(Haptics.localizeComposable("Version", composer26), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer26, 0, 0, 262142);
                return unit;
            case 26:
                runtime.Composer composer27 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl33 = (runtime.ComposerImpl) composer27;
                    if (composerImpl33.getSkipping()) {
                        composerImpl33.skipToGroupEnd();
                        return unit;
                    }
                }
                // Uses the same build-once caching pattern as index 0, but stores into
                // ChatIcons.chat.
                vector.ImageVector imageVector3 = chaticons.ChatIcons.chat;
                if (imageVector3 == null) {
                    // This is the only vector builder in the class that passes true for its
                    // boolean argument. The other two pass false.
                    vector.ImageVectorBuilder imageVectorBuilder3 = new vector.ImageVectorBuilder("AutoMirrored.Filled.Chat", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int vectorDefault3 = vector.VectorDefaults.defaultFillType;
                    graphics.SolidBrush solidBrush3 = new graphics.SolidBrush(graphics.Color3.black);
                    paths.PathNodesBuilder pathBuilder3 = new paths.PathNodesBuilder(1);
                    // The first subpath traces the outer outline between (2, 2) and (22, 22). The
                    // next three cut bars from x 6: the first spans to x 18 at y 9 to 11, the
                    // second to x 14 at y 12 to 14, and the third to x 18 at y 6 to 8.
                    pathBuilder3.moveTo(20.0f, 2.0f);
                    pathBuilder3.lineTo(4.0f, 2.0f);
                    pathBuilder3.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f);
                    pathBuilder3.lineTo(2.0f, 22.0f);
                    pathBuilder3.lineToRelative(4.0f, -4.0f);
                    pathBuilder3.horizontalLineToRelative(14.0f);
                    pathBuilder3.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                    pathBuilder3.lineTo(22.0f, 4.0f);
                    pathBuilder3.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                    pathBuilder3.close();
                    pathBuilder3.moveTo(6.0f, 9.0f);
                    pathBuilder3.horizontalLineToRelative(12.0f);
                    pathBuilder3.verticalLineToRelative(2.0f);
                    pathBuilder3.lineTo(6.0f, 11.0f);
                    pathBuilder3.lineTo(6.0f, 9.0f);
                    pathBuilder3.close();
                    pathBuilder3.moveTo(14.0f, 14.0f);
                    pathBuilder3.lineTo(6.0f, 14.0f);
                    pathBuilder3.verticalLineToRelative(-2.0f);
                    pathBuilder3.horizontalLineToRelative(8.0f);
                    pathBuilder3.verticalLineToRelative(2.0f);
                    pathBuilder3.close();
                    pathBuilder3.moveTo(18.0f, 8.0f);
                    pathBuilder3.lineTo(6.0f, 8.0f);
                    pathBuilder3.lineTo(6.0f, 6.0f);
                    pathBuilder3.horizontalLineToRelative(12.0f);
                    pathBuilder3.verticalLineToRelative(2.0f);
                    pathBuilder3.close();
                    vector.ImageVectorBuilder.addPath(imageVectorBuilder3, pathBuilder3.nodes, 0, solidBrush3);
                    imageVector3 = imageVectorBuilder3.build();
                    // Stored back so later invocations reuse the built chat vector instead of
                    // rebuilding its four subpaths.
                    chaticons.ChatIcons.chat = imageVector3;
                }
                // Drawn with no description and the same fixed color literal as the share icon.
                R.IconKt.icon(imageVector3, null, null, graphics.ColorKt.color(4280391411L), composer27, 3120, 4);
                return unit;
            case 27:
                runtime.Composer composer28 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl34 = (runtime.ComposerImpl) composer28;
                    if (composerImpl34.getSkipping()) {
                        composerImpl34.skipToGroupEnd();
                        return unit;
                    }
                }
                // The code is identical to index 24, so supportRow and helpIconRow show the same
                // icon and tint.
                vector.ImageVector icon3 = icons.IconLibrary.rowIcon();
                runtime.CompositionLocal buttonLocal7 = R.ButtonLocal.local;
                runtime.ComposerImpl composerImpl35 = (runtime.ComposerImpl) composer28;
                R.IconKt.icon(icon3, null, null, ((R.BoardShapes) composerImpl35.consume(buttonLocal7)).onSurfaceVariant, composerImpl35, 48, 4);
                return unit;
            case 28:
                runtime.Composer composer29 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl36 = (runtime.ComposerImpl) composer29;
                    if (composerImpl36.getSkipping()) {
                        composerImpl36.skipToGroupEnd();
                        return unit;
                    }
                }
                runtime.CompositionLocal buttonLocal8 = R.ButtonLocal.local;
                // Shows a fixed string literal that is not passed through localization. The
                // composer is cast inline both to read ButtonLocal and to pass to text.
                R.AlertDialogFn.text("261025.1018", null, ((R.BoardShapes) ((runtime.ComposerImpl) composer29).consume(buttonLocal8)).onSurfaceVariant, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, (runtime.ComposerImpl) composer29, 6, 0, 262138);
                return unit;
            // Reached by index 29 and by any index with no case of its own. A constant with an
            // unknown index therefore shows this placeholder rather than failing.
            default:
                runtime.Composer composer30 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl37 = (runtime.ComposerImpl) composer30;
                    if (composerImpl37.getSkipping()) {
                        composerImpl37.skipToGroupEnd();
                        return unit;
                    }
                }
                // Shows the localized "Write a reply..." text through the same path as the other
                // label branches.
                R.AlertDialogFn.text(Haptics.localizeComposable("Write a reply...", composer30), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer30, 0, 0, 262142);
                return unit;
        }
    }
}
