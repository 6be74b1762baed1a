/*
 * Holds three captured objects, an int and a kind, and when invoked with a Composer and an Integer
 * runs one of 17 branches. Each branch casts the captures to its own types and calls a composable
 * renderer with them. Most kinds derive call flags from index with its low bit set. Kinds 6, 7, 12
 * and 15 instead feed a constant into updateFlags and pass index to the callee as an ordinary
 * argument. Kinds 8 and 9 forward the Integer unchanged and return the callee's result, while
 * every other kind returns UnitValue.INSTANCE. Captures are cast only at invoke time, so a capture
 * of the wrong type fails there, not at construction.
 */
package app.quabedex.callbacks;

import widgets.PanelState;
import R.AlertDialogHost;

import app.quabedex.ui.GroupDialogsKt;

import android.view.View;

import app.quabedex.board.BoardShareTargetDialogKt;
import app.quabedex.board.BoardStyleTool;
import app.quabedex.board.BoardToolStyle;
import app.quabedex.board.BoardToolbarViewsKt;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.models.GroupMember;

import java.util.ArrayList;

/**
 * Re-invokes a composable with the arguments captured at construction; {@code kind}
 * selects which composable is called.
 */
public final class ComposeLambda implements functions.BinaryFunction {
    /**
     * Selects the branch in invoke; any value outside 0 to 15 takes the default branch.
     */
    public final int kind;
    /**
     * Either the base for the flags value or, for kinds 6, 7, 8, 9, 12 and 15, an argument passed
     * straight to the callee.
     */
    public final int index;
    /**
     * Untyped captures that each branch casts for itself; kind 8 passes them on in the order
     * first, third, second.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Typed entry whose second and third match the casts in kinds 6 and 7; the int before kind is
     * accepted but not stored.
     */
    public ComposeLambda(int index, Object first, GroupsViewModel second, functions.Action third, int ignored, int kind) {
        this.kind = kind;
        this.index = index;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Untyped entry that the kind-fixing constructors below delegate to; nothing here checks that
     * the captures suit the kind.
     */
    public ComposeLambda(Object first, Object second, Object third, int index, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        // Every branch except 8 and 9 only calls getClass on the cast o2, so its value is ignored,
        // yet a null o2 still throws NullPointerException and a non-Integer throws
        // ClassCastException before anything renders.
        switch (kind) {
            case 0: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                // The OR forces the low bit on before updateFlags: index 4 goes in as 5, and index
                // 5 stays 5.
                int flags = runtime.Composables.updateFlags(index | 1);
                ((MultiKeyContent) first).render((Object[]) second, (functions.ComposableFunction) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 1: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                overlay.OverlayKt.render((anchor.AnchorSpec) first, (layers.LayerSpec) second, (functions.Action) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 2: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                nodes.ResultUtils.render((modifier.Modifier3) first, (runtime.DynamicLocal) second, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 3: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                layout.BoxLayouts.render((layout.LayoutSpec) first, (modifier.ContentAlignment) second, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 4: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                AlertDialogHost.render((View) first, (units.FontHolder) second, (functions.Action) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 5: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                sheets.SheetLayouts.render((PanelState) first, (runtime.MutableState2) second, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 6: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                // Kind 6 feeds a fixed 1 into updateFlags and hands index to showTransferOwnership
                // as its first argument.
                int flags = runtime.Composables.updateFlags(1);
                GroupDialogsKt.showTransferOwnership(index, (ArrayList) first, (GroupsViewModel) second, (functions.Action) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 7: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                // Kind 7 uses its own fixed input to updateFlags; index again goes first, here
                // with a GroupMember as the captured first object.
                int flags = runtime.Composables.updateFlags(3073);
                GroupDialogsKt.showPrioritySettings(index, (GroupMember) first, (GroupsViewModel) second, (functions.Action) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 8: {
                runtime.Composer composer = (runtime.Composer) o1;
                // The value is unboxed rather than ignored, so a null o2 fails here, and the raw
                // value, not an updateFlags result, goes to the callee.
                int value = (Integer) o2;
                // Arguments go in the order first, third, second, mirroring the kind 8
                // constructor's parameter order, and the callee's return value becomes invoke's
                // result.
                return BoardShareTargetDialogKt.rerenderBoardShareTargetDialog((functions.Action) first, (functions.ComposableFunction) third, (functions.ComposableFunction) second, index, composer, value);
            }
            case 9: {
                runtime.Composer composer = (runtime.Composer) o1;
                int value = (Integer) o2;
                // Like kind 8, this returns whatever renderHistoryStyleCell returns instead of
                // UnitValue.INSTANCE.
                return BoardToolbarViewsKt.renderHistoryStyleCell((BoardStyleTool) first, (BoardToolStyle) second, (functions.Action) third, index, composer, value);
            }
            case 10: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                // Unlike the other branches, the low bit is set on the result of updateFlags
                // rather than on its input: index 4 yields updateFlags(4) | 1.
                int flags = runtime.Composables.updateFlags(index) | 1;
                ((lambdas.ComposableLambda) first).call(second, third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 11: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                Object content = second;
                ((placeholder.PlaceholderHost) first).render(content, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 12: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(1);
                // Flags come from a fixed 1, and index is appended after them as the last argument
                // of row.
                rows.RowLayouts.row((modifier.Modifier3) first, (rows.RowSpacing) second, (functions.ComposableFunction) third, composer, flags, index);
                return base.UnitValue.INSTANCE;
            }
            case 13: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                Object content = second;
                // Here first is the spacing and second the modifier, the reverse of how kind 12
                // lays out its captures.
                rows.RowLayouts.rowContent((rows.RowSpacing) first, (modifier.Modifier3) content, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 14: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);

                Object content = second;
                columns.ColumnLayouts.column((modifier.Modifier3) first, (modifier.Alignment4) content, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            case 15: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(1);
                Object content = third;
                // second and third reach items uncast, with index between them; flags again start
                // from a fixed 1.
                lazy.LazyLayouts.items((listing.ListState) first, second, index, content, composer, flags);
                return base.UnitValue.INSTANCE;
            }
            // Any kind without its own case, including negative values, treats first as an
            // ItemContentHost.
            default: {
                runtime.Composer composer = (runtime.Composer) o1;
                ((Integer) o2).getClass();
                int flags = runtime.Composables.updateFlags(index | 1);
                Object content = second;
                ((lazy.ItemContentHost) first).render(content, (lambdas.ComposableLambda) third, composer, flags);
                return base.UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Fixes kind 5, the panel-state sheet branch.
     */
    public ComposeLambda(PanelState first, runtime.MutableState2 second, lambdas.ComposableLambda third, int index) {
        this((Object) first, (Object) second, (Object) third, index, 5);
    }

    /**
     * Fixes kind 8; third is taken before second in this signature, and each is still stored under
     * its own name.
     */
    public ComposeLambda(functions.Action first, functions.ComposableFunction third, functions.ComposableFunction second, int index) {
        this((Object) first, (Object) second, (Object) third, index, 8);

    }

    /**
     * Fixes kind 12; the fourth parameter is discarded and the fifth becomes index.
     */
    public ComposeLambda(modifier.Modifier3 first, rows.RowSpacing second, functions.ComposableFunction third, int ignored, int index) {
        this((Object) first, (Object) second, (Object) third, index, 12);

    }

    /**
     * Fixes kind 15; third may be any object because that branch passes it on uncast, and the last
     * int is discarded.
     */
    public ComposeLambda(listing.ListState first, Object second, int index, Object third, int ignored) {
        this((Object) first, second, third, index, 15);

    }
}
