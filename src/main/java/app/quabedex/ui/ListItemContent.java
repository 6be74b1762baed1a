/*
 * Supplies the per-row content for three lazy lists, with kind choosing which one: release log
 * entries, comments, or plain log entries. Each invoke call receives the item scope, the row
 * index, the composer and a changed bitmask. From these it builds a dirty mask and then either
 * emits the row or skips to the end of its group. The row object is always read from the shared
 * items list by that index, so the list and the lazy list's index range must agree. Groups and
 * nodes are opened and closed on the composer in strict nesting order.
 */
package app.quabedex.ui;

import app.quabedex.board.NodeHelpers;
import app.quabedex.models.TixComment;
import app.quabedex.services.LogEntry;
import app.quabedex.services.ReleaseLogEntry;
import checks.Preconditions;
import app.util.collections.MatchGroups;
import colors.ButtonColorDefaults;
import core.UnitValue;
import app.fonts.FontWeight;
import functions.FourArgAction;
import layout.BoxKt;
import layout.BoxScope;
import layout.ColumnKt;
import layout.ColumnKt2;
import layout.ColumnMeasure;
import layout.ColumnMeasurePolicy;
import layout.PaddingValues;
import layout.SizeKt;
import layout.SpacerKt;
import lazy.LazyItemScope;
import R.AlertDialogFn;
import R.BoardShapes;
import R.BoardTypography;
import R.ButtonLocal;
import material.HorizontalDivider;
import R.LocalBoardTheme;
import node.NodeConstructor;
import node.NodeOps;
import node.NodeSetter;
import node.NodeUpdater;
import app.feedback.Haptics;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.LocalKey;
import runtime.RecomposeScope;
import text.TextStyleValue;
import ui.Alignment;
import ui.AlignmentVertical;
import ui.Modifier;
import ui.ModifierFactory;
import ui.Property2;

import java.util.List;

public final class ListItemContent implements FourArgAction {
    /**
     * Chooses the branch in invoke: 0 renders ReleaseLogEntry rows, 1 renders TixComment rows, and
     * any other value renders LogEntry rows.
     */
    public final int kind;
    /**
     * Rows are read by index, and the element type must match kind. For the default kind the list
     * itself must also be a MatchGroups, or the casts in invoke throw ClassCastException.
     */
    public final List items;

    /**
     * Arguments arrive untyped in a fixed order: item scope, row index as a Number, composer, and
     * changed flags as a Number. Every branch returns UnitValue.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0: {
                LazyItemScope lazyItemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                // Mark which arguments changed so the composer can decide whether to skip this item.
                int dirty;
                // Bits 1 and 2 (mask 6) carry what the caller already knows about the scope. When
                // neither is set, the composer is asked, and 4 (changed) or 2 (unchanged) is
                // merged in.
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                // Bits 4 and 5 (mask 0x30) do the same for the index: 32 if it differs from the
                // last composition, 16 if not.
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changedInt(index) ? 32 : 16;
                }
                // Mask 0x93 is 147 (bits 0, 1, 4 and 7), and 146 is the same without bit 0. The
                // row may skip only when scope and index are both unchanged, bit 7 came from the
                // caller, and bit 0 is clear. Example: changed 0 with nothing new gives dirty 2 |
                // 16 = 18, and 18 & 147 = 18, not 146, so the row runs. Changed 146 gives dirty
                // 146, so it may skip.
                boolean notSkippable = (dirty & 0x93) != 146;
                int executeBit = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // When the composer declines to execute, the else branch calls skipToGroupEnd,
                // which keeps this row's previous output.
                if (composerImpl.shouldExecute(executeBit, notSkippable)) {
                    // The index must be in range for items, otherwise List.get throws
                    // IndexOutOfBoundsException.
                    ReleaseLogEntry releaseLogEntry = (ReleaseLogEntry) this.items.get(index);
                    // Opens the outer row group, which the final endGroup(false) after the divider
                    // closes; everything emitted in between must keep groups balanced.
                    composerImpl.startReplaceableGroup(799094535);
                    // The value 10 is used twice: as the column's spacing and as the height of the
                    // spacer after each bullet.
                    float spacing = 10;
                    PaddingValues arrangement = ColumnKt2.padding(spacing);
                    Property2 modifier = Property2.INSTANCE;
                    ColumnMeasurePolicy columnPolicy = ColumnMeasure.measurePolicy(arrangement, Alignment.columnAlignment, composer, 6);
                    // The key hash and recompose scope are read before startNode, so they describe
                    // the column's own position in the composition.
                    int columnHash = Long.hashCode(composerImpl.key);
                    RecomposeScope columnScope = composerImpl.currentRecomposeScope();
                    Modifier columnModifier = ModifierFactory.combined(composer, modifier);
                    NodeConstructor constructor = NodeOps.constructor;
                    composerImpl.startNode();
                    // On first composition the node is created; on recomposition the existing one
                    // is reused. Measure policy, locals, key hash, update hook and modifier are
                    // then applied in that order.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor);
                    } else {
                        composerImpl.useNode();
                    }
                    NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
                    Composables.set(composer, columnPolicy, setMeasurePolicy);
                    NodeSetter setLocals = NodeOps.setLocals;
                    Composables.set(composer, columnScope, setLocals);
                    Integer columnHashBoxed = columnHash;
                    NodeSetter setKeyHash = NodeOps.setKeyHash;
                    Composables.set(composer, columnHashBoxed, setKeyHash);
                    NodeUpdater onUpdate = NodeOps.onUpdate;
                    Composables.updateNode(composer, onUpdate);
                    NodeSetter setModifier = NodeOps.setModifier;
                    Composables.set(composer, columnModifier, setModifier);
                    AlignmentVertical headerAlignment = Alignment.headerRowAlignment;
                    // Header box holding the version and the date, placed with the shared header
                    // vertical alignment.
                    BoxScope headerPolicy = BoxKt.box(ColumnKt2.defaultArrangement, headerAlignment, composer, 48);
                    int headerHash = Long.hashCode(composerImpl.key);
                    RecomposeScope headerScope = composerImpl.currentRecomposeScope();
                    Modifier headerModifier = ModifierFactory.combined(composer, modifier);
                    composerImpl.startNode();
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor);
                    } else {
                        composerImpl.useNode();
                    }
                    Composables.set(composer, headerPolicy, setMeasurePolicy);
                    Composables.set(composer, headerScope, setLocals);
                    // Performs the same key-hash and update steps as the column did, through a
                    // single helper call.
                    NodeHelpers.setCompositeKeyHash(headerHash, composer, setKeyHash, composer, onUpdate);
                    Composables.set(composer, headerModifier, setModifier);
                    // The version title uses the accent color, title weight and titleMedium. It is
                    // followed by an 8-high spacer and the date in the muted text color at
                    // bodySmall.
                    String version = releaseLogEntry.getVersion();
                    long accent = ButtonColorDefaults.accent;
                    FontWeight fontWeight = FontWeight.titleWeight;
                    LocalKey typographyKey = LocalBoardTheme.current;
                    AlertDialogFn.Text(version, null, accent, 0L, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0,
                            ((BoardTypography) composerImpl.consume(typographyKey)).titleMedium, composer, 1573248, 0, 131002);
                    ColumnKt.Spacer(composer, SizeKt.height(modifier, 8));
                    AlertDialogFn.Text(releaseLogEntry.getDate(), null, ((BoardShapes) composerImpl.consume(ButtonLocal.current)).mutedText, 0L, null, null, null, 0L, null,
                            0L, 0, false, 0, 0, ((BoardTypography) composerImpl.consume(typographyKey)).bodySmall, composer, 0, 0, 131066);
                    // Closes the header node. Node groups here end with true and replaceable
                    // groups with false.
                    composerImpl.endGroup(true);
                    // An entry with no items still opens and closes this group but emits no rows.
                    composerImpl.startReplaceableGroup(942864680);
                    for (String item : releaseLogEntry.getItems()) {
                        Modifier itemPadding = ColumnKt.padding(modifier, 2, 0.0f, 0.0f, 0.0f, 14);
                        AlignmentVertical itemAlignment = Alignment.itemRowAlignment;
                        BoxScope itemPolicy = BoxKt.box(ColumnKt2.defaultArrangement, itemAlignment, composer, 48);
                        int itemHash = Long.hashCode(composerImpl.key);
                        RecomposeScope itemScope = composerImpl.currentRecomposeScope();
                        Modifier itemModifier = ModifierFactory.combined(composer, itemPadding);
                        NodeConstructor itemConstructor = NodeOps.constructor;
                        composerImpl.startNode();
                        if (composerImpl.inserting) {
                            composerImpl.createNode(itemConstructor);
                        } else {
                            composerImpl.useNode();
                        }
                        Composables.set(composer, itemPolicy, NodeOps.setMeasurePolicy);
                        Composables.set(composer, itemScope, NodeOps.setLocals);
                        Composables.set(composer, itemHash, NodeOps.setKeyHash);
                        Composables.updateNode(composer, NodeOps.onUpdate);
                        Composables.set(composer, itemModifier, NodeOps.setModifier);
                        long bulletColor = ButtonColorDefaults.accent;
                        LocalKey itemTypographyKey = LocalBoardTheme.current;
                        // Each row starts with a bullet character in the accent color at
                        // titleMedium, followed by the 10-high spacer.
                        AlertDialogFn.Text("\u2022", null, bulletColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                                ((BoardTypography) composerImpl.consume(itemTypographyKey)).titleMedium, composer, 390, 0, 131066);
                        ColumnKt.Spacer(composer, SizeKt.height(modifier, spacing));
                        // The raw item string goes through Haptics.localizeComposable, and the
                        // returned text is what is shown.
                        String localizedItem = Haptics.localizeComposable(item, composer);
                        if (!(1.0F > 0.0)) {
                            Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
                        }
                        // The 1.0 weight given to SpacerKt is the value checked just above against
                        // the greater-than-zero rule. The item text uses bodyLarge with the
                        // default color.
                        AlertDialogFn.Text(localizedItem, new SpacerKt(1.0F, true), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                                ((BoardTypography) composerImpl.consume(itemTypographyKey)).bodyLarge, composer, 0, 0, 131068);
                        composerImpl.endGroup(true);
                    }
                    composerImpl.endGroup(false);
                    // Draws a divider under each release entry, still inside the column, after the
                    // bullet group has been closed.
                    HorizontalDivider.draw(ColumnKt.padding(modifier, 0.0f, 6, 0.0f, 0.0f, 13), 0.0f, 0L, composer, 6, 6);
                    // Closes the column node first, then the outer replaceable group opened at the
                    // start of the row.
                    composerImpl.endGroup(true);
                    composerImpl.endGroup(false);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }

            // Comment rows require the item at index to be a TixComment. All of their rendering is
            // delegated to TixDetailScreensKt.showCommentAuthor inside its own replaceable group.
            case 1: {
                LazyItemScope lazyItemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changedInt(index) ? 32 : 16;
                }
                boolean notSkippable = (dirty & 0x93) != 146;
                int executeBit = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if (composerImpl.shouldExecute(executeBit, notSkippable)) {
                    TixComment tikComment = (TixComment) this.items.get(index);
                    composerImpl.startReplaceableGroup(-308775293);
                    TixDetailScreensKt.showCommentAuthor(tikComment, composer, 0);
                    composerImpl.endGroup(false);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }

            // Any kind other than 0 or 1 ends up here. The list is read as MatchGroups, and each
            // entry is shown as its toString text at bodySmall.
            default: {
                LazyItemScope lazyItemScope = (LazyItemScope) obj;
                int index = ((Number) obj2).intValue();
                Composer composer = (Composer) obj3;
                int changed = ((Number) obj4).intValue();
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 0x30) == 0) {
                    dirty |= ((ComposerImpl) composer).changedInt(index) ? 32 : 16;
                }
                boolean notSkippable = (dirty & 0x93) != 146;
                int executeBit = dirty & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if (composerImpl.shouldExecute(executeBit, notSkippable)) {
                    LogEntry logEntry = (LogEntry) ((MatchGroups) this.items).get(index);
                    composerImpl.startReplaceableGroup(1759391974);
                    String text = logEntry.toString();
                    TextStyleValue bodySmall = ((BoardTypography) composerImpl.consume(LocalBoardTheme.current)).bodySmall;
                    AlertDialogFn.Text(text, ColumnKt.symmetricPadding(Property2.INSTANCE, 0.0f, 2, 1), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                            0, bodySmall, composerImpl, 48, 0, 131068);
                    composerImpl.endGroup(false);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Nothing is validated here, so a wrong kind or list shape only surfaces when invoke casts the
     * rows.
     */
    public ListItemContent(int i, List list) {
        super();
        this.kind = i;
        this.items = list;
        return;
    }
}
