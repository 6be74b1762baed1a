/*
 * Composable content for a list entry that shows a TixItem, in two variants chosen by the int
 * given at construction. The default variant lays out a list item and passes variant 0 of this
 * class plus TixItemDetail variants 0 and 1 as its slots. Variant 0 draws a row holding an
 * optional small unread dot, followed by the item's title.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.compose.Composables;
import app.compose.ComposerCompanion;
import app.compose.ComposerEngine;
import app.compose.CompositionValues;
import app.feedback.Haptics;
import app.foundation.Backgrounds;
import app.lambda.ComposableBlocks;
import app.layout.Arrangements;
import app.layout.Boxes;
import app.layout.Paddings;
import app.layout.RowLayoutPolicy;
import app.layout.RowPolicies;
import app.layout.SizeModifiers;
import app.layout.SpacedArrangement;
import R.AlertDialogFn;
import R.BoardTypography;
import app.material.ListItems;
import R.LocalBoardTheme;
import R.SemanticsUpdater;
import app.modifier.Alignments;
import app.modifier.ModifierMaterializer;
import app.modifier.VerticalAlignment;
import app.node.NodeFactory;
import app.node.NodeOps;
import app.platform.TestTags;
import app.semantics.SemanticsModifiers;
import app.shape.RoundShapes;
import app.theme.ButtonColorDefaults;
import app.quabedex.models.TixItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TixItemCard implements Function2 {
    /**
     * 0 draws the title row; any other value draws the whole list item, which in turn builds a
     * variant-0 instance.
     */
    public final int variant;
    public final boolean $unread;
    public final TixItem $item;

    public TixItemCard(boolean z, TixItem tixItem, int i) {
        this.variant = i;
        this.$unread = z;
        this.$item = tixItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ComposerEngine skipCheck;
                // When the low two flag bits equal 2 and the composer is skipping, nothing has
                // changed, so the group's earlier output is kept.
                if ((((Number) obj2).intValue() & 3) == 2 && (skipCheck = (ComposerEngine) composer).isSkipping()) {
                    skipCheck.skipToGroupEnd();
                } else {
                    VerticalAlignment centerVertically = Alignments.CENTER_VERTICALLY;
                    // 8 is used twice: once as the gap between the row's children and once as the
                    // size of the unread dot.
                    float f = 8;
                    SpacedArrangement spacing = Arrangements.spacedBy(f);
                    Modifier.Companion companion = Modifier.Companion;
                    RowLayoutPolicy rowPolicy = RowPolicies.rowMeasurePolicy(spacing, centerVertically, composer, 54);
                    ComposerEngine composerImpl = (ComposerEngine) composer;
                    // The composite key hash, the locals and the materialized modifier are read
                    // before the node starts, and are written into it below.
                    int keyHash = Long.hashCode(composerImpl.compositeKeyHash);
                    CompositionValues locals = composerImpl.currentLocals();
                    Modifier modifier = ModifierMaterializer.materialize(composer, companion);
                    NodeFactory factory = NodeOps.CONSTRUCTOR;
                    // Emit the row node: create it on first composition, reuse it afterwards
                    composerImpl.startReusableNode();
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory);
                    } else {
                        composerImpl.useNode();
                    }
                    // After the node is created or reused, the setters run in a fixed order:
                    // measure policy, locals, key hash, then INIT, then the modifier.
                    Composables.set(composer, rowPolicy, NodeOps.SET_MEASURE_POLICY);
                    Composables.set(composer, locals, NodeOps.SET_LOCALS);
                    Composables.set(composer, keyHash, NodeOps.SET_KEY_HASH);
                    Composables.init(composer, NodeOps.INIT);
                    Composables.set(composer, modifier, NodeOps.SET_MODIFIER);
                    // The dot sits in its own replace group, closed right after the if, so the
                    // slots stay aligned whether or not the item is unread.
                    composerImpl.startReplaceGroup(159118150);
                    TixItem tixItem = this.$item;
                    if (this.$unread) {
                        String unreadContentDescription = Haptics.localize("Unread", composer);
                        // The test tag is "tix.unread." joined with the item's UUID, so dots on
                        // items with different UUIDs get different tags; a null UUID yields the
                        // text "null".
                        Modifier dotModifier = TestTags.testTag(Backgrounds.background(SizeModifiers.size(companion, f), ButtonColorDefaults.ACCENT, RoundShapes.CIRCLE), "tix.unread." + tixItem.getUuid());
                        composerImpl.startReplaceGroup(5004770);
                        boolean changed = composerImpl.changed(unreadContentDescription);
                        Object remembered = composerImpl.rememberedValue();
                        // The semantics block holding the localized "Unread" description is
                        // rebuilt only when that text changes or nothing has been stored yet.
                        if (changed || remembered == ComposerCompanion.EMPTY) {
                            remembered = new SemanticsUpdater(unreadContentDescription, 15);
                            composerImpl.updateRememberedValue(remembered);
                        }
                        Function1 semanticsBlock = (Function1) remembered;
                        composerImpl.end(false);
                        Boxes.box(SemanticsModifiers.semantics(dotModifier, false, semanticsBlock), composer, 0);
                    }
                    composerImpl.end(false);
                    // The title is styled with titleStyle from the board typography consumed from
                    // LocalBoardTheme.
                    AlertDialogFn.text(tixItem.getTitle(), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0, ((BoardTypography) composerImpl.consume(LocalBoardTheme.LOCAL)).titleStyle, composer, 0, 24576, 114686);
                    // end(true) closes the node opened by startReusableNode, after both children
                    // have been emitted.
                    composerImpl.end(true);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ComposerEngine skipCheck;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipCheck = (ComposerEngine) composer).isSkipping()) {
                    skipCheck.skipToGroupEnd();
                } else {
                    Modifier modifier = Paddings.paddingSymmetric(Modifier.Companion, 0.0f, 4, 1);
                    TixItem tixItem2 = this.$item;
                    // Each slot goes through ComposableBlocks.rememberBlock under its own fixed
                    // key. The first slot rebuilds this class as variant 0 with the same unread
                    // flag and item.
                    ListItems.listItem(ComposableBlocks.rememberBlock(1067387922, new TixItemCard(this.$unread, tixItem2, 0), composer), modifier, ComposableBlocks.rememberBlock(833417109, new TixItemDetail(tixItem2, 0), composer), null, ComposableBlocks.rememberBlock(677436567, new TixItemDetail(tixItem2, 1), composer), null, 0.0f, 0.0f, composer, 199734, 468);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
