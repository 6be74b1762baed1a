/*
 * Bundles eight captured values for one of two one-argument callbacks. The kind 0 constructor
 * stores lists, a c0_2 and two c_2 callbacks for the share-target builder. The kind 1 constructor
 * fills the same fields with state holders for the session screen. invoke casts the fields back
 * for the branch that kind selects, so each field's real type depends on which constructor built
 * the object, not on its name.
 */
package app.quabedex.board;

import V.Z0_2;
import V.c0_2;
import V.d0_2;

import java.util.List;

import l4.c_2;

// One-argument callback for the share-target list (kind 0) or the session canvas gestures (kind 1).
public final class BoardTwoStageLambda implements c_2 {
    public final int kind;

    public final Z0_2 closeState;
    public final Z0_2 selectionState;
    public final Object items;
    public final d0_2 query;
    public final Object groupItems;
    public final d0_2 typeFilter;
    public final Object onQueryChange;
    public final Object onToggle;

    /**
     * For kind 1: contacts goes to closeState, groups to selectionState, selection to items,
     * showShare to groupItems, boardName to typeFilter, showConfirm to onQueryChange and style to
     * onToggle. The default branch reads these slots back so the target receives them in
     * constructor order.
     */
    public BoardTwoStageLambda(Z0_2 contacts, Z0_2 groups, Z0_2 selection, d0_2 query, d0_2 showShare, d0_2 boardName, d0_2 showConfirm, d0_2 style) {
        this.kind = 1;
        this.closeState = contacts;
        this.selectionState = groups;
        this.items = selection;
        this.query = query;
        this.groupItems = showShare;
        this.typeFilter = boardName;
        this.onQueryChange = showConfirm;
        this.onToggle = style;
    }

    /**
     * onClose goes to closeState and selection to selectionState, both Z0_2 as in the other
     * constructor. The remaining slots take lists and c_2 callbacks.
     */
    public BoardTwoStageLambda(List items, List groupItems, d0_2 query, c0_2 typeFilter, Z0_2 onClose, Z0_2 selection, c_2 onQueryChange, c_2 onToggle) {
        this.kind = 0;
        this.items = items;
        this.groupItems = groupItems;
        this.query = query;
        this.typeFilter = typeFilter;
        this.closeState = onClose;
        this.selectionState = selection;
        this.onQueryChange = onQueryChange;
        this.onToggle = onToggle;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                {
                    v.r_2 scope = (v.r_2) arg;
                    Z0_2 selection = this.selectionState;
                    c_2 onQueryChange = (c_2) this.onQueryChange;
                    return BoardShareTargetDialogKt$BoardShareTargetDialog$3.addShareTargetItems((List) items, (List) groupItems, query, (c0_2) typeFilter, closeState, selection, onQueryChange, (c_2) onToggle, scope);
                }
            default:
                {
                    // Any kind other than 0 runs here, and each field is cast back to the holder
                    // type that the kind 1 constructor stored.
                    r0.b_2 scope = (r0.b_2) arg;
                    d0_2 typeFilter = this.typeFilter;
                    d0_2 onQueryChange = (d0_2) this.onQueryChange;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.invoke(closeState, this.selectionState, (Z0_2) items, query, (d0_2) groupItems, typeFilter, onQueryChange, (d0_2) onToggle, scope);
                }
        }
    }
}
