/*
 * Supplies small composable pieces of group screens, namely dialog texts, labels and icons,
 * through one two-argument function whose output is picked by an integer kind. Each shared
 * instance is created once with a fixed kind, and invoke receives the composer and an int of
 * change flags. Every branch first checks whether it may skip: when the low two flag bits equal 2
 * and the composer reports skipping, it jumps to the group end and draws nothing. Otherwise it
 * emits either a text through AlertDialogFn.text or an icon through ResultUtils.icon, and every
 * branch returns the shared unit value.
 */
package app.quabedex.ui;

import app.feedback.Haptics;
import colors.ButtonColorDefaults;
import dismiss.DismissIcons;
import formatting.ArgsFormatter;
import functions.BinaryFunction;
import graphics.Palette;
import graphics.SolidBrush;
import keys.KeyLists;
import layout.ArrangementKt;
import layout.BoxLayout;
import layout.ColumnKt;
import layout.SizeModifiers;
import library.IconLibrary;
import measure.MeasurePolicy;
import modifiers.Alignment;
import modifiers.Modifier;
import modifiers.ModifierCompanion;
import modifiers.ModifierFactory;
import navigation.NavIcons;
import nodes.ArrangementHorizontal;
import nodes.ArrangementKeys;
import nodes.ComposeUiNode;
import paths.PathBuilder;
import resources.StringResources;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.CompositionLocal;
import runtime.RecomposeScope;
import sections.AboutSectionContent;
import sections.CloseUtil;
import units.UnitValue;
import validation.FixValidator;
import vector.ImageVector;
import vector.ImageVectorBuilder;
import vector.VectorDefaults;
import R.AlertDialogFn;
import R.BoardShapes;
import R.ButtonLocal;
import widgets.ResultUtils;

public final class GroupActionContent implements BinaryFunction {
    /**
     * Shared instances, one per kind from 0 to 29. They hold no state besides the kind, so one
     * instance can be reused wherever its piece is needed.
     */
    public static final GroupActionContent leaveGroupConfirm = new GroupActionContent(0);
    public static final GroupActionContent plazaButton = new GroupActionContent(1);
    public static final GroupActionContent backButton = new GroupActionContent(2);
    public static final GroupActionContent sendPageButton = new GroupActionContent(3);
    public static final GroupActionContent leaveGroupLabel = new GroupActionContent(4);
    public static final GroupActionContent deleteGroupLabel = new GroupActionContent(5);
    public static final GroupActionContent pagesLabel = new GroupActionContent(6);
    public static final GroupActionContent settingsLabel = new GroupActionContent(7);
    public static final GroupActionContent cannotUndoWarning = new GroupActionContent(8);
    public static final GroupActionContent plazaButtonAlt = new GroupActionContent(9);
    public static final GroupActionContent setPriorityLabel = new GroupActionContent(10);
    public static final GroupActionContent emptyIconButton = new GroupActionContent(11);
    public static final GroupActionContent menuButton = new GroupActionContent(12);
    public static final GroupActionContent balanceRow = new GroupActionContent(13);
    public static final GroupActionContent swapVertIcon = new GroupActionContent(14);
    public static final GroupActionContent addButton = new GroupActionContent(15);
    public static final GroupActionContent removeMemberLabel = new GroupActionContent(16);
    public static final GroupActionContent searchOrEnterSafeId = new GroupActionContent(17);
    public static final GroupActionContent contactsHeader = new GroupActionContent(18);
    public static final GroupActionContent balanceIcon = new GroupActionContent(19);
    public static final GroupActionContent zeroLabel = new GroupActionContent(20);
    public static final GroupActionContent deleteGroupRow = new GroupActionContent(21);
    public static final GroupActionContent contactsIcon = new GroupActionContent(22);
    public static final GroupActionContent leaveGroupRow = new GroupActionContent(23);
    public static final GroupActionContent walletIcon = new GroupActionContent(24);
    public static final GroupActionContent transferOwnershipLabel = new GroupActionContent(25);
    public static final GroupActionContent enterGroupNameLabel = new GroupActionContent(26);
    public static final GroupActionContent infoIconButton = new GroupActionContent(27);
    public static final GroupActionContent broadcastLabel = new GroupActionContent(28);
    public static final GroupActionContent huntingLabel = new GroupActionContent(29);
    /**
     * Selects the switch branch in invoke. Values 0 to 28 have their own cases; 29 and any other
     * value fall to the default branch.
     */
    public final int kind;

    /**
     * The constructor is public, so kinds outside 0 to 29 can be created; they render the same
     * text as kind 29.
     */
    public GroupActionContent(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Read before the switch because several icon branches size themselves from the bare
        // modifier companion, and every branch returns the unit value.
        ModifierCompanion companion = ModifierCompanion.instance;
        UnitValue unit = UnitValue.instance;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Low two bits equal to 2 mean the caller saw no change in the arguments. Only
                // then is isSkipping consulted; any other bit pattern runs the body even while the
                // composer is skipping.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return unit;
                    }
                }
                // The question is passed through Haptics.localizeComposable with the composer
                // before display. All other text arguments stay at their zero or null defaults.
                AlertDialogFn.text(Haptics.localizeComposable("Are you sure you want to leave this group?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    if (composerImpl2.isSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return unit;
                    }
                }
                // Navigation plaza icon, described by the localized "Plaza" text and sized 28 from
                // the bare modifier.
                ResultUtils.icon(NavIcons.plaza(), Haptics.localizeComposable("Plaza", composer2), SizeModifiers.size(companion, 28), 0L, composer2, 384, 8);
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                    if (composerImpl3.isSkipping()) {
                        composerImpl3.skipToGroupEnd();
                        return unit;
                    }
                }
                // Back icon with a localized description and no modifier, so no explicit size is
                // applied.
                ResultUtils.icon(KeyLists.back(), Haptics.localizeComposable("Back", composer3), null, 0L, composer3, 0, 12);
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl4 = (ComposerImpl) composer4;
                    if (composerImpl4.isSkipping()) {
                        composerImpl4.skipToGroupEnd();
                        return unit;
                    }
                }
                // Case 3 lays out its own box node directly instead of going through a helper. The
                // measure policy, the compound key hash, the current scope and the materialized
                // modifier are all gathered before the node is started, because the setters below
                // need them.
                MeasurePolicy measurePolicy = BoxLayout.measurePolicy(Alignment.boxAlignment, false);
                ComposerImpl composerImpl5 = (ComposerImpl) composer4;
                int hashCode = Long.hashCode(composerImpl5.compoundKey);
                RecomposeScope recomposeScope = composerImpl5.currentScope();
                Modifier modifier3 = ModifierFactory.materialize(composer4, companion);
                ComposeUiNode.companion.getClass();
                ArrangementHorizontal arrangementHorizontal = ArrangementKeys.factory;
                // startNode must come before the node is created or reused. When the composer is
                // inserting, a fresh node is built from the factory; otherwise the node from the
                // previous composition is reused.
                composerImpl5.startNode();
                if (composerImpl5.inserting) {
                    composerImpl5.createNode(arrangementHorizontal);
                } else {
                    composerImpl5.useNode();
                }
                // Each set pushes one property onto the node that was just created or reused.
                // Running them after the create-or-reuse step makes sure they land on that node.
                Composables.set(composer4, measurePolicy, ArrangementKeys.setMeasurePolicy);
                Composables.set(composer4, recomposeScope, ArrangementKeys.setLocals);
                Composables.set(composer4, hashCode, ArrangementKeys.setKeyHash);
                // Applies the key-hash updater to the node, after the key hash itself has been
                // set.
                Composables.updateKeyHash(composer4, ArrangementKeys.keyHashUpdater);
                Composables.set(composer4, modifier3, ArrangementKeys.setModifier);
                ArrangementKt arrangementKt = ArrangementKt.instance;
                // Children emitted between startNode and end(true) become the box's contents. The
                // first is the 28-size send icon with a localized "Send Page" description.
                ResultUtils.icon(AboutSectionContent.send(), Haptics.localizeComposable("Send Page", composer4), SizeModifiers.size(companion, 28), 0L, composer4, 384, 8);
                // Second child: a 16-size badge with no description, offset by 12 horizontally and
                // -12 vertically, and aligned with badgeAlignment inside the same box as the send
                // icon.
                ResultUtils.icon(StringResources.badge(), null, arrangementKt.align(ColumnKt.offset(SizeModifiers.size(companion, 16), 12, -12), Alignment.badgeAlignment), 0L, composer4, 48, 8);
                // end(true) closes the node started above. Without it the composer's group and
                // node structure would be unbalanced for everything that follows.
                composerImpl5.end(true);
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl6 = (ComposerImpl) composer5;
                    if (composerImpl6.isSkipping()) {
                        composerImpl6.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Leave Group" title with default styling. Case 23 shows the same text
                // tinted with the theme text color.
                AlertDialogFn.text(Haptics.localizeComposable("Leave Group", composer5), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 262142);
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl7 = (ComposerImpl) composer6;
                    if (composerImpl7.isSkipping()) {
                        composerImpl7.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Delete Group" title with default styling. Case 21 shows the same text
                // tinted.
                AlertDialogFn.text(Haptics.localizeComposable("Delete Group", composer6), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 262142);
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl8 = (ComposerImpl) composer7;
                    if (composerImpl8.isSkipping()) {
                        composerImpl8.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Pages" label with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Pages", composer7), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 0, 0, 262142);
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl9 = (ComposerImpl) composer8;
                    if (composerImpl9.isSkipping()) {
                        composerImpl9.skipToGroupEnd();
                        return unit;
                    }
                }
                // Settings icon whose description is the literal "Settings", passed without going
                // through localizeComposable as most other texts here do.
                ResultUtils.icon(KeyLists.settings(), "Settings", null, 0L, composer8, 48, 12);
                return unit;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl10 = (ComposerImpl) composer9;
                    if (composerImpl10.isSkipping()) {
                        composerImpl10.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized warning shown with default styling, alongside the delete confirmation.
                AlertDialogFn.text(Haptics.localizeComposable("This action cannot be undone. All members will be removed.", composer9), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 262142);
                return unit;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl11 = (ComposerImpl) composer10;
                    if (composerImpl11.isSkipping()) {
                        composerImpl11.skipToGroupEnd();
                        return unit;
                    }
                }
                // Emits the same icon, description and size as case 1.
                ResultUtils.icon(NavIcons.plaza(), Haptics.localizeComposable("Plaza", composer10), SizeModifiers.size(companion, 28), 0L, composer10, 384, 8);
                return unit;
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl12 = (ComposerImpl) composer11;
                    if (composerImpl12.isSkipping()) {
                        composerImpl12.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Set Priority" label with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Set Priority", composer11), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer11, 0, 0, 262142);
                return unit;
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl13 = (ComposerImpl) composer12;
                    if (composerImpl13.isSkipping()) {
                        composerImpl13.skipToGroupEnd();
                        return unit;
                    }
                }
                // Overflow "more" icon with no content description and no modifier.
                ResultUtils.icon(KeyLists.more(), null, null, 0L, composer12, 48, 12);
                return unit;
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl14 = (ComposerImpl) composer13;
                    if (composerImpl14.isSkipping()) {
                        composerImpl14.skipToGroupEnd();
                        return unit;
                    }
                }
                // Menu icon taken from ArgsFormatter.menu, with no description and no modifier.
                ResultUtils.icon(ArgsFormatter.menu(), null, null, 0L, composer13, 48, 12);
                return unit;
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl15 = (ComposerImpl) composer14;
                    if (composerImpl15.isSkipping()) {
                        composerImpl15.skipToGroupEnd();
                        return unit;
                    }
                }
                ImageVector settingsIcon = KeyLists.settings();
                CompositionLocal compositionLocal = ButtonLocal.colors;
                ComposerImpl composerImpl16 = (ComposerImpl) composer14;
                // The tint comes from the iconTint of the BoardShapes value consumed from
                // ButtonLocal.colors. It therefore follows whatever value that composition local
                // provides at this point in the tree, and it is read on every run that is not
                // skipped.
                long j = ((BoardShapes) composerImpl16.consume(compositionLocal)).iconTint;
                // Settings icon at size 20, with no description and the consumed tint.
                ResultUtils.icon(settingsIcon, null, SizeModifiers.size(companion, 20), j, composerImpl16, 432, 0);
                return unit;
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl17 = (ComposerImpl) composer15;
                    if (composerImpl17.isSkipping()) {
                        composerImpl17.skipToGroupEnd();
                        return unit;
                    }
                }
                // Built once on first use, then cached
                ImageVector swapVert = StringResources.swapVert;
                // A null field means the vector has not been built yet. Once it is stored, later
                // calls skip the whole path construction and reuse the same instance.
                if (swapVert == null) {
                    // Built with the name Filled.SwapVert and four size values of 24.
                    ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.SwapVert", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int defaultValue = VectorDefaults.fillType;
                    SolidBrush brush = new SolidBrush(Palette.fill);
                    // The path has two closed subpaths. The first starts at (16, 17.01) and the
                    // second at (9, 3); each close ends its subpath before the next moveTo.
                    PathBuilder pathBuilder = new PathBuilder(1);
                    pathBuilder.moveTo(16.0f, 17.01f);
                    pathBuilder.verticalLineTo(10.0f);
                    pathBuilder.horizontalLineToRelative(-2.0f);
                    pathBuilder.verticalLineToRelative(7.01f);
                    pathBuilder.horizontalLineToRelative(-3.0f);
                    pathBuilder.lineTo(15.0f, 21.0f);
                    pathBuilder.lineToRelative(4.0f, -3.99f);
                    pathBuilder.horizontalLineToRelative(-3.0f);
                    pathBuilder.close();
                    pathBuilder.moveTo(9.0f, 3.0f);
                    pathBuilder.lineTo(5.0f, 6.99f);
                    pathBuilder.horizontalLineToRelative(3.0f);
                    pathBuilder.verticalLineTo(14.0f);
                    pathBuilder.horizontalLineToRelative(2.0f);
                    pathBuilder.verticalLineTo(6.99f);
                    pathBuilder.horizontalLineToRelative(3.0f);
                    pathBuilder.lineTo(9.0f, 3.0f);
                    pathBuilder.close();
                    // Adds the recorded nodes as one path filled with the solid brush made from
                    // Palette.fill.
                    ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, 0, brush);
                    swapVert = imageVectorBuilder.build();
                    // Stores the finished vector in the shared field that the null check above
                    // reads.
                    StringResources.swapVert = swapVert;
                }
                // Swap icon with no description and no modifier.
                ResultUtils.icon(swapVert, null, null, 0L, composer15, 48, 12);
                return unit;
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl18 = (ComposerImpl) composer16;
                    if (composerImpl18.isSkipping()) {
                        composerImpl18.skipToGroupEnd();
                        return unit;
                    }
                }
                ImageVector addIcon = CloseUtil.add();
                String localize = Haptics.localizeComposable("Add", composer16);
                long j2 = ButtonColorDefaults.tint;
                // Add icon at size 40, tinted with ButtonColorDefaults.tint and described by the
                // localized "Add".
                ResultUtils.icon(addIcon, localize, SizeModifiers.size(companion, 40), j2, composer16, 3456, 0);
                return unit;
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl19 = (ComposerImpl) composer17;
                    if (composerImpl19.isSkipping()) {
                        composerImpl19.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Remove Member" label with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Remove Member", composer17), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer17, 0, 0, 262142);
                return unit;
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl20 = (ComposerImpl) composer18;
                    if (composerImpl20.isSkipping()) {
                        composerImpl20.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized prompt for searching or entering a SafeID, with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Search or enter SafeID", composer18), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer18, 0, 0, 262142);
                return unit;
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl21 = (ComposerImpl) composer19;
                    if (composerImpl21.isSkipping()) {
                        composerImpl21.skipToGroupEnd();
                        return unit;
                    }
                }
                // Contacts icon with no description and no modifier.
                ResultUtils.icon(NavIcons.contacts(), null, null, 0L, composer19, 48, 12);
                return unit;
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl22 = (ComposerImpl) composer20;
                    if (composerImpl22.isSkipping()) {
                        composerImpl22.skipToGroupEnd();
                        return unit;
                    }
                }
                ImageVector balance = IconLibrary.balance();
                CompositionLocal compositionLocal2 = ButtonLocal.colors;
                ComposerImpl composerImpl23 = (ComposerImpl) composer20;
                // Balance icon tinted with the textColor of the consumed ButtonLocal.colors value;
                // no description or size modifier is given.
                ResultUtils.icon(balance, null, null, ((BoardShapes) composerImpl23.consume(compositionLocal2)).textColor, composerImpl23, 48, 4);
                return unit;
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl24 = (ComposerImpl) composer21;
                    if (composerImpl24.isSkipping()) {
                        composerImpl24.skipToGroupEnd();
                        return unit;
                    }
                }
                // The literal "0" is shown as is, without localizeComposable, and is the one text
                // call here that passes 6 rather than 0 in that flag slot.
                AlertDialogFn.text("0", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer21, 6, 0, 262142);
                return unit;
            case 21:
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl25 = (ComposerImpl) composer22;
                    if (composerImpl25.isSkipping()) {
                        composerImpl25.skipToGroupEnd();
                        return unit;
                    }
                }
                // Same "Delete Group" text as case 5, but the third argument carries the consumed
                // textColor where the other text calls pass 0L.
                AlertDialogFn.text(Haptics.localizeComposable("Delete Group", composer22), null, ((BoardShapes) ((ComposerImpl) composer22).consume(ButtonLocal.colors)).textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer22, 0, 0, 262138);
                return unit;
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl26 = (ComposerImpl) composer23;
                    if (composerImpl26.isSkipping()) {
                        composerImpl26.skipToGroupEnd();
                        return unit;
                    }
                }
                // Icon from DismissIcons.dismiss, with no description and no modifier.
                ResultUtils.icon(DismissIcons.dismiss(), null, null, 0L, composer23, 48, 12);
                return unit;
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl27 = (ComposerImpl) composer24;
                    if (composerImpl27.isSkipping()) {
                        composerImpl27.skipToGroupEnd();
                        return unit;
                    }
                }
                // Same "Leave Group" text as case 4, colored with the consumed textColor in the
                // same way as case 21.
                AlertDialogFn.text(Haptics.localizeComposable("Leave Group", composer24), null, ((BoardShapes) ((ComposerImpl) composer24).consume(ButtonLocal.colors)).textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer24, 0, 0, 262138);
                return unit;
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl28 = (ComposerImpl) composer25;
                    if (composerImpl28.isSkipping()) {
                        composerImpl28.skipToGroupEnd();
                        return unit;
                    }
                }
                ImageVector wallet = StringResources.wallet();
                CompositionLocal compositionLocal3 = ButtonLocal.colors;
                ComposerImpl composerImpl29 = (ComposerImpl) composer25;
                // Wallet icon tinted with the consumed textColor, like the balance icon in case
                // 19.
                ResultUtils.icon(wallet, null, null, ((BoardShapes) composerImpl29.consume(compositionLocal3)).textColor, composerImpl29, 48, 4);
                return unit;
            case 25:
                Composer composer26 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl30 = (ComposerImpl) composer26;
                    if (composerImpl30.isSkipping()) {
                        composerImpl30.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Transfer Ownership" label with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Transfer Ownership", composer26), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer26, 0, 0, 262142);
                return unit;
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl31 = (ComposerImpl) composer27;
                    if (composerImpl31.isSkipping()) {
                        composerImpl31.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Enter group name" prompt with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Enter group name", composer27), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer27, 0, 0, 262142);
                return unit;
            case 27:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl32 = (ComposerImpl) composer28;
                    if (composerImpl32.isSkipping()) {
                        composerImpl32.skipToGroupEnd();
                        return unit;
                    }
                }
                // Info icon from FixValidator.info, with no description and no modifier.
                ResultUtils.icon(FixValidator.info(), null, null, 0L, composer28, 48, 12);
                return unit;
            case 28:
                Composer composer29 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl33 = (ComposerImpl) composer29;
                    if (composerImpl33.isSkipping()) {
                        composerImpl33.skipToGroupEnd();
                        return unit;
                    }
                }
                // Localized "Broadcast" label with default styling.
                AlertDialogFn.text(Haptics.localizeComposable("Broadcast", composer29), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer29, 0, 0, 262142);
                return unit;
            default:
                Composer composer30 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl34 = (ComposerImpl) composer30;
                    if (composerImpl34.isSkipping()) {
                        composerImpl34.skipToGroupEnd();
                        return unit;
                    }
                }
                // Reached by kind 29 and by any kind outside 0 to 28; shows the localized
                // "Hunting" label.
                AlertDialogFn.text(Haptics.localizeComposable("Hunting", composer30), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer30, 0, 0, 262142);
                return unit;
        }
    }
}
