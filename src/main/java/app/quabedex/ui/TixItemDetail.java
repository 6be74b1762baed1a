/*
 * Composable content for the secondary parts of a TixItem list entry, in two variants chosen by
 * the int given at construction. Variant 0 lays out a full-width row, spread with space between,
 * holding the item's category label and its timestamp formatted to minutes. Any other value shows
 * only a status badge for the item.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.compose.Composables;
import app.compose.ComposerEngine;
import app.compose.CompositionValues;
import app.feedback.Haptics;
import app.layout.Arrangements;
import app.layout.Paddings;
import app.layout.RowLayoutPolicy;
import app.layout.RowPolicies;
import app.layout.SizeModifiers;
import R.AlertDialogFn;
import R.BoardShapes;
import R.BoardTypography;
import R.ButtonLocal;
import R.LocalBoardTheme;
import app.modifier.Alignments;
import app.modifier.ModifierMaterializer;
import app.node.NodeFactory;
import app.node.NodeOps;
import app.text.TextStyleValue;
import app.quabedex.models.TixItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TixItemDetail implements Function2 {
    /**
     * 0 gives the category-and-time row; every other value gives the status badge.
     */
    public final int variant;
    public final TixItem $item;

    public TixItemDetail(TixItem tixItem, int i) {
        this.variant = i;
        this.$item = tixItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ComposerEngine skipCheck;
                // The body is skipped, keeping the earlier output, when the low two flag bits are
                // 2 and the composer allows skipping.
                if ((((Number) obj2).intValue() & 3) == 2 && (skipCheck = (ComposerEngine) composer).isSkipping()) {
                    skipCheck.skipToGroupEnd();
                } else {
                    // The modifier is made full width first, and padding is then added on top of
                    // the widened modifier, with 8 as the second of the four padding values.
                    Modifier modifier = Paddings.paddingSides(SizeModifiers.fillMaxWidth(Modifier.Companion, 1.0f), 0.0f, 8, 0.0f, 0.0f, 13);
                    // SPACE_BETWEEN pushes the category label and the time to opposite ends of the
                    // row, and both are centred vertically.
                    RowLayoutPolicy rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.SPACE_BETWEEN, Alignments.CENTER_VERTICALLY, composer, 54);
                    ComposerEngine composerImpl = (ComposerEngine) composer;
                    int keyHash = Long.hashCode(composerImpl.compositeKeyHash);
                    CompositionValues locals = composerImpl.currentLocals();
                    Modifier materialized = ModifierMaterializer.materialize(composer, modifier);
                    NodeFactory factory = NodeOps.CONSTRUCTOR;
                    // Emit the row node: create it on first composition, reuse it afterwards
                    composerImpl.startReusableNode();
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory);
                    } else {
                        composerImpl.useNode();
                    }
                    // As in the title row, the node is set up after it is created or reused:
                    // policy, locals, key hash, INIT, then the modifier.
                    Composables.set(composer, rowPolicy, NodeOps.SET_MEASURE_POLICY);
                    Composables.set(composer, locals, NodeOps.SET_LOCALS);
                    Composables.set(composer, keyHash, NodeOps.SET_KEY_HASH);
                    Composables.init(composer, NodeOps.INIT);
                    Composables.set(composer, materialized, NodeOps.SET_MODIFIER);
                    TixItem tixItem = this.$item;
                    TixScreensKt.TixCategoryLabel(tixItem.getCategory(), composer, 0);
                    String strFormatDateMinutes = Haptics.formatDateMinutes(tixItem.getTsM());
                    TextStyleValue textStyleValue = ((BoardTypography) composerImpl.consume(LocalBoardTheme.LOCAL)).captionStyle;
                    // The colour comes from subtleColor on the BoardShapes consumed from
                    // ButtonLocal, and the style comes from captionStyle, so a theme change
                    // restyles the time without any change here.
                    AlertDialogFn.text(strFormatDateMinutes, null, ((BoardShapes) composerImpl.consume(ButtonLocal.LOCAL)).subtleColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textStyleValue, composer, 0, 0, 131066);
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
                    // Only the status is read from the item here; the category and time belong to
                    // variant 0.
                    TixScreensKt.StatusBadge(this.$item.getStatus(), composer, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
