/*
 * Draws one of thirty small pieces of composed UI, chosen by the integer `index` that each shared
 * `ActionComposable` instance carries. The composer calls `invoke` with the composer and a changed
 * mask. `invoke` switches on `index` and either emits content or calls `skipToGroupEnd` when the
 * mask and the composer both allow skipping. Most branches pass a localized string to
 * `AlertDialogFn.show` or draw an icon through `IconKt.icon`. Cases 9 and 11 open a layout node
 * and place an icon inside it. Cases 9 and 14 build a vector icon the first time it is needed and
 * cache it in a static field.
 */
package app.quabedex.ui;

import about.AboutSectionContent;
import app.animal.ads.BinaryFunction;
import app.exit.Dimens;
import app.exit.HomeScreenKt;
import app.feedback.Haptics;
import args.ArgsFormatter;
import closeicons.DismissIcons;
import collections.CollectionUtil;
import draw.Clipping;
import foundation.BackgroundKt;
import graphics.ColorBrush;
import graphics.ColorKt;
import graphics.Colors;
import graphics.Shape;
import iconlib.IconLibrary;
import java.util.ArrayList;
import keys.KeyLists;
import lang.UnitValue;
import layout.BoxLayout;
import layout.SizeModifiers;
import R.AlertDialogFn;
import R.BoardShapes;
import R.ButtonLocal;
import R.ButtonRow;
import R.IconKt;
import measure.MeasurePolicy;
import modifier.Alignment;
import modifier.EmptyModifier;
import modifier.Materializer;
import modifier.Modifier;
import node.ArrangementKeys;
import node.ComposeUiNode;
import path.PathBuilder;
import results.ResultUtils;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.RecomposeScope;
import shape.Shapes;
import theme.ButtonColorDefaults;
import validation.FixValidator;
import vector.ClosePath;
import vector.CurveTo;
import vector.HorizontalLine;
import vector.ImageVector;
import vector.ImageVectorBuilder;
import vector.LineTo;
import vector.MoveTo;
import vector.QuadTo;
import vector.RelativeCurve;
import vector.VectorDefaults;
import vector.VerticalLine;

// Composable content blocks selected by index; each one skips when the composer allows it.
public final class ActionComposable implements BinaryFunction {
    /**
     * Shared instances, one per index from 0 to 29. `PttDoNotDisturb` and `TransferOwnership` get
     * their values in their declarations; every other instance is assigned in the static block
     * below. Callers pass these instances around instead of creating new ones, so each one always
     * draws the same branch.
     */
    public static final ActionComposable Cancel;
    public static final ActionComposable AddToGroup;
    public static final ActionComposable IconOnly;
    public static final ActionComposable CountDialog;
    public static final ActionComposable Reject;
    public static final ActionComposable Broadcast;
    public static final ActionComposable Hunting;
    public static final ActionComposable Accept;
    public static final ActionComposable Divider;
    public static final ActionComposable CreateGroup;
    public static final ActionComposable CreateGroupWithMembers;
    public static final ActionComposable Create;
    public static final ActionComposable EmptyState;
    public static final ActionComposable History;
    public static final ActionComposable PagesRetention;
    public static final ActionComposable KeepHistory;
    public static final ActionComposable DeleteOlderHistory;
    public static final ActionComposable ConfirmPrompt;
    public static final ActionComposable Copy;
    public static final ActionComposable Clear;
    public static final ActionComposable Close;
    public static final ActionComposable ClearLogs;
    public static final ActionComposable Dismiss;
    public static final ActionComposable Whiteboard;
    public static final ActionComposable NewVersionAvailable;
    public static final ActionComposable PageDetail;
    public static final ActionComposable Back;
    public static final ActionComposable SuppressPttAlerts;
    /**
     * Index 29 has no `case` label, so this instance draws through the `default` branch. Any other
     * index outside 0 to 28 would draw the same text.
     */
    public static final ActionComposable PttDoNotDisturb = new ActionComposable(29);
    /**
     * Chosen once in the constructor and only read in `invoke`'s switch. Because it is final, an
     * instance never changes which block it draws.
     */
    public final int index;
    /**
     * Static field initializers and the static block run in textual order. This field, together
     * with `PttDoNotDisturb` above it, is therefore set before the block below assigns the other
     * instances.
     */
    public static final ActionComposable TransferOwnership = new ActionComposable(0);



    static {
        // Fills in the remaining final instances with indices 1 to 28. Each final static field
        // must be assigned exactly once, either here or in its declaration. The temporary locals
        // have no other use.
        Reject = new ActionComposable(4);
        ActionComposable composable = new ActionComposable(5);
        Broadcast = composable;
        ActionComposable composable2 = new ActionComposable(6);
        Hunting = composable2;
        ActionComposable composable3 = new ActionComposable(7);
        Accept = composable3;
        ActionComposable composable4 = new ActionComposable(8);
        Divider = composable4;
        ActionComposable composable5 = new ActionComposable(9);
        AddToGroup = composable5;
        ActionComposable composable6 = new ActionComposable(10);
        CreateGroup = composable6;
        ActionComposable composable7 = new ActionComposable(11);
        CreateGroupWithMembers = composable7;
        ActionComposable composable8 = new ActionComposable(12);
        Create = composable8;
        ActionComposable composable9 = new ActionComposable(13);
        EmptyState = composable9;
        ActionComposable composable10 = new ActionComposable(14);
        History = composable10;
        ActionComposable composable11 = new ActionComposable(15);
        PagesRetention = composable11;
        ActionComposable composable12 = new ActionComposable(16);
        KeepHistory = composable12;
        ActionComposable composable13 = new ActionComposable(17);
        DeleteOlderHistory = composable13;
        ActionComposable composable14 = new ActionComposable(18);
        ConfirmPrompt = composable14;
        ActionComposable composable15 = new ActionComposable(19);
        Copy = composable15;
        ActionComposable composable16 = new ActionComposable(20);
        Clear = composable16;
        ActionComposable composable17 = new ActionComposable(21);
        Close = composable17;
        ActionComposable composable18 = new ActionComposable(22);
        ClearLogs = composable18;
        ActionComposable composable19 = new ActionComposable(23);
        Dismiss = composable19;
        ActionComposable composable20 = new ActionComposable(24);
        Whiteboard = composable20;
        ActionComposable composable21 = new ActionComposable(25);
        NewVersionAvailable = composable21;
        ActionComposable composable22 = new ActionComposable(26);
        PageDetail = composable22;
        ActionComposable composable23 = new ActionComposable(27);
        Back = composable23;
        ActionComposable composable24 = new ActionComposable(28);
        SuppressPttAlerts = composable24;
        // Indices 1 to 3 are assigned last. Nothing in the class reads these fields during
        // initialization, so the assignment order has no effect.
        Cancel = new ActionComposable(1);
        IconOnly = new ActionComposable(2);
        CountDialog = new ActionComposable(3);
    }

    /**
     * Accepts any int with no range check. A value matching no `case` label still draws the
     * `default` (index 29) content rather than failing.
     */
    public ActionComposable(int i) {
        this.index = i;
    }

    @Override // app.animal.ads.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a `ComposerImpl`. Every branch casts it to that type for
        // `isSkipping`, `skipToGroupEnd`, `consume` or node calls, so a different `Composer`
        // implementation would throw `ClassCastException`.
        Composer composer = (Composer) obj;
        // The second argument is the changed bitmask as a boxed `Number`. Only its low two bits
        // are examined below.
        int changed = ((Number) obj2).intValue();
        // Held so the method can return the same singleton whichever branch runs.
        UnitValue unitValue = UnitValue.INSTANCE;
        // Only used as the third argument to `BackgroundKt.background` in cases 9 and 11.
        Shape shape = ColorKt.defaultShape;
        // The base modifier that the size chains in cases 9, 11 and 18 start from.
        EmptyModifier modifier = EmptyModifier.INSTANCE;
        // Each case follows the same guard pattern. When `changed & 3` equals 2 and the composer
        // reports `isSkipping`, it calls `skipToGroupEnd` and emits nothing. Otherwise it emits
        // its content. For example, changed = 6 gives 6 & 3 = 2, so it skips if the composer is
        // skipping. Changed = 1 gives 1, so it always emits.
        switch (this.index) {
            case 0:
                // Both conditions must hold to skip. With changed = 2 but a composer that is not
                // skipping, the content is still emitted.
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Passes the localized text and a long run of null, zero and false arguments,
                    // then the composer and three trailing ints, to `AlertDialogFn.show`. Branches
                    // 5, 6, 15 to 17, 22, 25, 26, 28 and the default repeat this exact call shape
                    // with only the string changed.
                    AlertDialogFn.show(Haptics.localizeComposable("Transfer Ownership", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 1:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Draws `DismissIcons.close()` with the localized label as the icon's second
                    // argument. Cases 4, 21 and 23 reuse the same icon with their own labels, and
                    // cases 21 and 23 pass identical text.
                    IconKt.icon(DismissIcons.close(), Haptics.localizeComposable("Cancel", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 2:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Unlike the labelled icon branches, this one passes null as the second
                    // argument and 48 instead of 0 as the first trailing int.
                    IconKt.icon(ArgsFormatter.getIcon(), null, null, 0L, composer, 48, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 3:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    ImageVector icon = IconLibrary.dialogIcon();
                    // The fourth argument is not a constant here. The branch reads
                    // `ButtonLocal.local` from the composer through `consume` and passes that
                    // object's `contentColor`, so the tint follows whatever value the surrounding
                    // composition provides.
                    IconKt.icon(icon, null, null, ((BoardShapes) ((ComposerImpl) composer).consume(ButtonLocal.local)).contentColor, composer, 48, 4);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 4:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    IconKt.icon(DismissIcons.close(), Haptics.localizeComposable("Reject", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 5:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Broadcast", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 6:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Hunting", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 7:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Cases 7 and 12 draw the same `AboutSectionContent.confirm()` icon. Only the
                    // localized label differs, "Accept" versus "Create".
                    IconKt.icon(AboutSectionContent.confirm(), Haptics.localizeComposable("Accept", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 8:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Passes `DividerStyle.instance` as the first argument and defaults elsewhere
                    // to `ButtonRow.show`. This is the only branch that calls it.
                    ButtonRow.show(DividerStyle.instance, null, null, null, 0.0f, null, null, composer, 6, 254);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 9:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Builds the box modifier by sizing to `Dimens.boxSize` first and then
                    // clipping to `Shapes.clipShape`. The background added next is drawn within
                    // that clipped area.
                    Modifier clipped = Clipping.clip(SizeModifiers.size(modifier, Dimens.boxSize), Shapes.clipShape);
                    // The same accent color is used twice: at 0.2 alpha for the box background and
                    // at full strength as the icon tint below.
                    long color = TimeStamp.accent;
                    // `withAlpha(0.2f, color)` keeps the accent hue but makes the fill mostly
                    // transparent, so the icon drawn on top at full accent color stands out.
                    Modifier backgroundModifier = BackgroundKt.background(clipped, Colors.withAlpha(0.2f, color), shape);
                    // Box measuring with `Alignment.boxAlignment`. The false flag is passed
                    // unchanged to `BoxLayout.measurePolicy`.
                    MeasurePolicy measurePolicy = BoxLayout.measurePolicy(Alignment.boxAlignment, false);
                    // The composer's compound key hash is a long. `Long.hashCode` folds it into an
                    // int so it can be stored on the node through `setKeyHash` below.
                    int keyHash = Long.hashCode(((ComposerImpl) composer).compoundKeyHash);
                    // Captured before the node starts, so the scope recorded on the node belongs
                    // to this composable call.
                    RecomposeScope scope = ((ComposerImpl) composer).currentScope();
                    // Materialized against the composer before the node opens. The resulting
                    // modifier is applied to the node with `setModifier` further down.
                    Modifier materialized = Materializer.materialize(composer, backgroundModifier);
                    ComposeUiNode.Companion.getClass();
                    ((ComposerImpl) composer).startReusableNode();
                    // During first composition (`inserting`) a new node comes from
                    // `ArrangementKeys.nodeFactory`. On recomposition the existing node is reused
                    // with `useNode`. Either way, the setters that follow must run between
                    // `startReusableNode` and `endNode`.
                    if (((ComposerImpl) composer).inserting) {
                        ((ComposerImpl) composer).createNode(ArrangementKeys.nodeFactory);
                    } else {
                        ((ComposerImpl) composer).useNode();
                    }
                    // The policy, scope and key hash are set before `onApply` runs, and the
                    // modifier after it. Reordering these setter calls would change what state the
                    // node holds when `onApply` runs.
                    Composables.set(composer, measurePolicy, ArrangementKeys.setMeasurePolicy);
                    Composables.set(composer, scope, ArrangementKeys.setScope);
                    Composables.set(composer, keyHash, ArrangementKeys.setKeyHash);
                    Composables.apply(composer, ArrangementKeys.onApply);
                    Composables.set(composer, materialized, ArrangementKeys.setModifier);
                    // Cached vector shared through a static field. It is null only until this
                    // branch first builds it, and after that every draw reuses the stored object.
                    ImageVector groupAddIcon = AboutSectionContent.groupAdd;
                    // The build runs only when the cache is empty, so the paths below are
                    // assembled once rather than on every recomposition.
                    if (groupAddIcon == null) {
                        // Named "Filled.GroupAdd", with all four size arguments set to 24. Every
                        // path coordinate below is in that 24-unit space.
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.GroupAdd", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = VectorDefaults.defaultFillType;
                        ColorBrush firstFill = new ColorBrush(Colors.defaultColor);
                        // First subpath is made of relative straight segments. Starting at (22,
                        // 9), it steps through (22, 7), (20, 7), (20, 9), (18, 9), (18, 11), (20,
                        // 11), (20, 13), (22, 13), (22, 11), (24, 11), (24, 9), then closes. The
                        // result is a cross outline spanning x 18 to 24 and y 7 to 13.
                        PathBuilder pathBuilder = new PathBuilder(1);
                        pathBuilder.moveTo(22.0f, 9.0f);
                        pathBuilder.lineToRelative(0.0f, -2.0f);
                        pathBuilder.lineToRelative(-2.0f, 0.0f);
                        pathBuilder.lineToRelative(0.0f, 2.0f);
                        pathBuilder.lineToRelative(-2.0f, 0.0f);
                        pathBuilder.lineToRelative(0.0f, 2.0f);
                        pathBuilder.lineToRelative(2.0f, 0.0f);
                        pathBuilder.lineToRelative(0.0f, 2.0f);
                        pathBuilder.lineToRelative(2.0f, 0.0f);
                        pathBuilder.lineToRelative(0.0f, -2.0f);
                        pathBuilder.lineToRelative(2.0f, 0.0f);
                        pathBuilder.lineToRelative(0.0f, -2.0f);
                        pathBuilder.close();
                        // Each `addPath` call adds one filled subpath with its own `ColorBrush` of
                        // `Colors.defaultColor`. The five calls in this branch add five shapes to
                        // one vector.
                        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, 0, firstFill);
                        ColorBrush secondFill = new ColorBrush(Colors.defaultColor);
                        // The remaining subpaths are built as explicit node lists instead of
                        // through `PathBuilder`. The starting capacity of 32 comfortably exceeds
                        // the seven nodes each list ends up holding.
                        ArrayList secondPath = new ArrayList<>(32);
                        secondPath.add(new MoveTo(8.0f, 12.0f));
                        secondPath.add(new CurveTo(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f));
                        secondPath.add(new QuadTo(-1.79f, -4.0f, -4.0f, -4.0f));
                        secondPath.add(new LineTo(4.0f, 5.79f, 4.0f, 8.0f));
                        secondPath.add(new LineTo(5.79f, 12.0f, 8.0f, 12.0f));
                        // A single `ClosePath.INSTANCE` is appended to all four hand-built node
                        // lists.
                        ClosePath closePath = ClosePath.INSTANCE;
                        secondPath.add(closePath);
                        ImageVectorBuilder.addPath(imageVectorBuilder, secondPath, 0, secondFill);
                        ColorBrush thirdFill = new ColorBrush(Colors.defaultColor);
                        ArrayList thirdPath = new ArrayList<>(32);
                        thirdPath.add(new MoveTo(8.0f, 13.0f));
                        thirdPath.add(new CurveTo(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f));
                        thirdPath.add(new HorizontalLine(3.0f));
                        thirdPath.add(new VerticalLine(16.0f));
                        thirdPath.add(new HorizontalLine(-3.0f));
                        thirdPath.add(new RelativeCurve(16.0f, 14.34f, 10.67f, 13.0f, 8.0f, 13.0f));
                        thirdPath.add(closePath);
                        ImageVectorBuilder.addPath(imageVectorBuilder, thirdPath, 0, thirdFill);
                        ColorBrush fourthFill = new ColorBrush(Colors.defaultColor);
                        ArrayList fourthPath = new ArrayList<>(32);
                        fourthPath.add(new MoveTo(12.51f, 4.05f));
                        fourthPath.add(new RelativeCurve(13.43f, 5.11f, 14.0f, 6.49f, 14.0f, 8.0f));
                        fourthPath.add(new QuadTo(-0.57f, 2.89f, -1.49f, 3.95f));
                        fourthPath.add(new RelativeCurve(14.47f, 11.7f, 16.0f, 10.04f, 16.0f, 8.0f));
                        fourthPath.add(new LineTo(14.47f, 4.3f, 12.51f, 4.05f));
                        fourthPath.add(closePath);
                        ImageVectorBuilder.addPath(imageVectorBuilder, fourthPath, 0, fourthFill);
                        ColorBrush fifthFill = new ColorBrush(Colors.defaultColor);
                        ArrayList fifthPath = new ArrayList<>(32);
                        fifthPath.add(new MoveTo(16.53f, 13.83f));
                        fifthPath.add(new RelativeCurve(17.42f, 14.66f, 18.0f, 15.7f, 18.0f, 17.0f));
                        fifthPath.add(new HorizontalLine(3.0f));
                        fifthPath.add(new VerticalLine(2.0f));
                        fifthPath.add(new HorizontalLine(-3.0f));
                        fifthPath.add(new RelativeCurve(20.0f, 15.55f, 18.41f, 14.49f, 16.53f, 13.83f));
                        fifthPath.add(closePath);
                        ImageVectorBuilder.addPath(imageVectorBuilder, fifthPath, 0, fifthFill);
                        // The builder is only used once. After `build`, the result is stored so
                        // later calls skip this whole block.
                        groupAddIcon = imageVectorBuilder.build();
                        AboutSectionContent.groupAdd = groupAddIcon;
                    }
                    // Draws the cached vector inside the box, sized to `Dimens.iconSize` and
                    // tinted with the accent color. The icon must be emitted before `endNode` so
                    // it becomes the box node's child.
                    IconKt.icon(groupAddIcon, null, SizeModifiers.size(modifier, Dimens.iconSize), color, composer, 3504, 0);
                    ((ComposerImpl) composer).endNode(true);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 10:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    IconKt.icon(AboutSectionContent.createGroup(), Haptics.localizeComposable("Create Group", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 11:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Same box construction as case 9, but with `ButtonColorDefaults.iconTint` in
                    // place of the accent. The icon comes from `IconLibrary.groupIcon()` rather
                    // than a locally cached vector.
                    Modifier clippedBox = Clipping.clip(SizeModifiers.size(modifier, Dimens.boxSize), Shapes.clipShape);
                    // Used at 0.2 alpha for the box fill and at full strength for the icon,
                    // matching case 9's two-tone scheme.
                    long tint = ButtonColorDefaults.iconTint;
                    Modifier boxBackground = BackgroundKt.background(clippedBox, Colors.withAlpha(0.2f, tint), shape);
                    MeasurePolicy boxPolicy = BoxLayout.measurePolicy(Alignment.boxAlignment, false);
                    int boxKeyHash = Long.hashCode(((ComposerImpl) composer).compoundKeyHash);
                    RecomposeScope boxScope = ((ComposerImpl) composer).currentScope();
                    Modifier boxMaterialized = Materializer.materialize(composer, boxBackground);
                    ComposeUiNode.Companion.getClass();
                    ((ComposerImpl) composer).startReusableNode();
                    if (((ComposerImpl) composer).inserting) {
                        ((ComposerImpl) composer).createNode(ArrangementKeys.nodeFactory);
                    } else {
                        ((ComposerImpl) composer).useNode();
                    }
                    Composables.set(composer, boxPolicy, ArrangementKeys.setMeasurePolicy);
                    Composables.set(composer, boxScope, ArrangementKeys.setScope);
                    Composables.set(composer, boxKeyHash, ArrangementKeys.setKeyHash);
                    Composables.apply(composer, ArrangementKeys.onApply);
                    Composables.set(composer, boxMaterialized, ArrangementKeys.setModifier);
                    // As in case 9, the icon is emitted while the box node is open, and
                    // `endNode(true)` closes the node afterwards.
                    IconKt.icon(IconLibrary.groupIcon(), null, SizeModifiers.size(modifier, Dimens.iconSize), tint, composer, 3504, 0);
                    ((ComposerImpl) composer).endNode(true);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 12:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    IconKt.icon(AboutSectionContent.confirm(), Haptics.localizeComposable("Create", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 13:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Delegates the whole content to `HomeScreenKt.HomeScreen`, passing 0 as its
                    // changed value.
                    HomeScreenKt.HomeScreen(composer, 0);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 14:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Static cache for the "Filled.History" vector, filled the same way as the
                    // group-add cache in case 9.
                    ImageVector imageVector = ResultUtils.history;
                    // Builds the vector only on the first draw. Later draws read the stored
                    // instance from `ResultUtils.history`.
                    if (imageVector == null) {
                        ImageVectorBuilder imageVectorBuilder2 = new ImageVectorBuilder("Filled.History", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int historyFillType = VectorDefaults.defaultFillType;
                        ColorBrush fill = new ColorBrush(Colors.defaultColor);
                        // The outer subpath starts at (13, 3) and closes back there through its
                        // last reflective curve. It goes round the edge through points such as (4,
                        // 12) and (13, 21) in the 24-unit space.
                        PathBuilder historyPath = CollectionUtil.startPath(13.0f, 3.0f);
                        historyPath.curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f);
                        historyPath.lineTo(1.0f, 12.0f);
                        historyPath.lineToRelative(3.89f, 3.89f);
                        historyPath.lineToRelative(0.07f, 0.14f);
                        historyPath.lineTo(9.0f, 12.0f);
                        historyPath.lineTo(6.0f, 12.0f);
                        historyPath.curveToRelative(0.0f, -3.87f, 3.13f, -7.0f, 7.0f, -7.0f);
                        historyPath.reflectiveCurveToRelative(7.0f, 3.13f, 7.0f, 7.0f);
                        historyPath.reflectiveCurveToRelative(-3.13f, 7.0f, -7.0f, 7.0f);
                        historyPath.curveToRelative(-1.93f, 0.0f, -3.68f, -0.79f, -4.94f, -2.06f);
                        historyPath.lineToRelative(-1.42f, 1.42f);
                        historyPath.curveTo(8.27f, 19.99f, 10.51f, 21.0f, 13.0f, 21.0f);
                        historyPath.curveToRelative(4.97f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f);
                        historyPath.reflectiveCurveToRelative(-4.03f, -9.0f, -9.0f, -9.0f);
                        historyPath.close();
                        // A second subpath in the same `PathBuilder` begins here at (12, 8) and
                        // closes at (12, 8). Both outlines share one fill because `addPath` below
                        // receives all the nodes together.
                        historyPath.moveTo(12.0f, 8.0f);
                        historyPath.verticalLineToRelative(5.0f);
                        historyPath.lineToRelative(4.28f, 2.54f);
                        historyPath.lineToRelative(0.72f, -1.21f);
                        historyPath.lineToRelative(-3.5f, -2.08f);
                        historyPath.lineTo(13.5f, 8.0f);
                        historyPath.lineTo(12.0f, 8.0f);
                        historyPath.close();
                        // Unlike case 9, this vector has a single `addPath` call. Both closed
                        // outlines go in as one node list.
                        ImageVectorBuilder.addPath(imageVectorBuilder2, historyPath.nodes, 0, fill);
                        imageVector = imageVectorBuilder2.build();
                        // Stores the result so the next draw skips the build.
                        ResultUtils.history = imageVector;
                    }
                    // Tinted with `ButtonColorDefaults.iconTint` and given no modifier or label,
                    // so only the tint distinguishes it from a plain icon call.
                    IconKt.icon(imageVector, null, null, ButtonColorDefaults.iconTint, composer, 3120, 4);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 15:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // The longest localized string passed to `AlertDialogFn.show`. The call shape
                    // is otherwise identical to the other text branches.
                    AlertDialogFn.show(Haptics.localizeComposable("Pages, PTT, whiteboards and location requests older than this are deleted from your devices and the server.", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 16:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Keep history", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 17:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Delete older history?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 18:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Reuses the confirm icon from cases 7 and 12, but with no label, a size of
                    // `DialogScreens.iconSize` on the empty modifier, and
                    // `ButtonColorDefaults.iconTint` as tint.
                    IconKt.icon(AboutSectionContent.confirm(), null, SizeModifiers.size(modifier, DialogScreens.iconSize), ButtonColorDefaults.iconTint, composer, 3504, 0);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 19:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Icon from `FixValidator.copy()` with the localized "Copy" label. It follows
                    // the same labelled-icon pattern as case 1.
                    IconKt.icon(FixValidator.copy(), Haptics.localizeComposable("Copy", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 20:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    IconKt.icon(IconLibrary.clear(), Haptics.localizeComposable("Clear", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 21:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Cases 21 and 23 are identical: both draw the close icon labelled "Close".
                    // Whichever instance a caller holds, the output is the same.
                    IconKt.icon(DismissIcons.close(), Haptics.localizeComposable("Close", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 22:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Clear logs?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 23:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Same call as case 21. Only the instance (`Close` versus `Dismiss`) differs.
                    IconKt.icon(DismissIcons.close(), Haptics.localizeComposable("Close", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 24:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    IconKt.icon(FixValidator.whiteboard(), Haptics.localizeComposable("Whiteboard", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 25:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("New Version Available", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 26:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("Page Detail", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 27:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Draws `KeyLists.back()` with the localized "Back" label.
                    IconKt.icon(KeyLists.back(), Haptics.localizeComposable("Back", composer), null, 0L, composer, 0, 12);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            case 28:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    // Passes the localized text "Suppress incoming PTT alerts for 30 minutes" to
                    // `AlertDialogFn.show`. The thirty minutes appear only in the string and are
                    // not a value this code computes.
                    AlertDialogFn.show(Haptics.localizeComposable("Suppress incoming PTT alerts for 30 minutes", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
            // Reached by index 29 (`PttDoNotDisturb`) and by any index with no matching case,
            // since the constructor does not limit the range.
            default:
                if ((changed & 3) != 2 || !((ComposerImpl) composer).isSkipping()) {
                    AlertDialogFn.show(Haptics.localizeComposable("PTT Do Not Disturb", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    break;
                } else {
                    ((ComposerImpl) composer).skipToGroupEnd();
                    break;
                }
        }
        // Every branch ends in `break`, so this is the single exit. The caller always gets
        // `UnitValue.INSTANCE`, whether content was emitted or skipped.
        return unitValue;
    }
}
